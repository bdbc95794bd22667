package e7;

/**
 * What an ad-gated action hands to the ad layer to run once the ad it asked for has finished;
 * kind names the action (5: refresh the VIP state after a payment, 18: the effects unlock of the
 * single-track editor). The ad layer (ads.AdManager) never has an ad loaded, so nothing calls
 * back and no limit is lifted by it.
 */
public final class CompletionHandler {
    public final int kind;

    public CompletionHandler(int kind) {
        this.kind = kind;
    }
}
