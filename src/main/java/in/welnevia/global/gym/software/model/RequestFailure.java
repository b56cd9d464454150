/*
 * Pairs a MemberDataSource.Retryable with an error message. Both values are set once in the
 * constructor and have no setters.
 */
package in.welnevia.global.gym.software.model;

import in.welnevia.global.gym.software.pagination.datasource.MemberDataSource;

public class RequestFailure {
    /**
     * The retry handle is returned as given and is never invoked here.
     */
    private MemberDataSource.Retryable retryable;
    private String errorMessage;

    public RequestFailure(MemberDataSource.Retryable retryable, String errorMessage) {
        this.retryable = retryable;
        this.errorMessage = errorMessage;
    }

    public MemberDataSource.Retryable getRetryable() {
        return retryable;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
