// Stand-in for reactivelocation2's ReactiveLocationProviderConfiguration: the provider here reads the
// device's LocationManager, which has no Play services connection to be suspended, so the flag is only kept.
package pl.charmas.android.reactivelocation2;

public class ReactiveLocationProviderConfiguration {

    private final boolean retryOnConnectionSuspended;

    private ReactiveLocationProviderConfiguration(boolean retryOnConnectionSuspended) {
        this.retryOnConnectionSuspended = retryOnConnectionSuspended;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean retryOnConnectionSuspended;

        public Builder setRetryOnConnectionSuspended(boolean retryOnConnectionSuspended) {
            this.retryOnConnectionSuspended = retryOnConnectionSuspended;
            return this;
        }

        public ReactiveLocationProviderConfiguration build() {
            return new ReactiveLocationProviderConfiguration(retryOnConnectionSuspended);
        }
    }
}
