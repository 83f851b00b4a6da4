package uk.co.quarator.uas;

public final class R {
    private R() {

    }

    public static final class string {
        public static int app_name = 2131951697;

        private string() {

        }
    }
}
