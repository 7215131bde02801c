/*
 * Error holder whose constructor defaults to SOME_THING_WENT_WRONG with an empty message until
 * callers change them.
 */
package app.model;

import com.velderen.general.ResultStatus;

public class ErrorResult {

	public ResultStatus status;
	public String message;

	public ErrorResult() {
		status = ResultStatus.SOME_THING_WENT_WRONG;
		message = "";
	}


}
