package app.callback;

public interface LifecycleCallbacks {

  public void onCreated();

  public void onStart();

  public void onResume();

  public void onStop();
}
