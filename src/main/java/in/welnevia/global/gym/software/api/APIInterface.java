/*
 * Receives an asynchronous request's result object, or an error message on failure.
 */
package in.welnevia.global.gym.software.api;

public interface APIInterface {

    void onSuccess(Object response);

    void OnError(String error);
}
