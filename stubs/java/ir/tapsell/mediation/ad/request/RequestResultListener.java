// Stand-in for the Tapsell mediation SDK's app API (no registry serves it): the result of an ad request.
package ir.tapsell.mediation.ad.request;

public interface RequestResultListener {
    void onSuccess(String responseId);

    void onFailure();
}
