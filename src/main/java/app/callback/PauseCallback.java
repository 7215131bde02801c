package app.callback;

public interface PauseCallback {
    public void onPause();
}
