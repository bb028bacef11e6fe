// Stand-in for material-stepper's VerificationError (library not served here): the message of a failed step check.
package com.stepstone.stepper;

public class VerificationError {

    private final String mErrorMessage;

    public VerificationError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
