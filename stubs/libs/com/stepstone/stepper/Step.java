// Stand-in for material-stepper's Step (library not served here): a stepper page that can verify itself.
package com.stepstone.stepper;

public interface Step {

    /** Null when the step is valid, otherwise the error that blocks moving on. */
    VerificationError verifyStep();

    void onSelected();

    void onError(VerificationError error);
}
