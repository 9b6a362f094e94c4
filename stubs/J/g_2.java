// Stand-in for the ad service's ad request, built by its builder and passed to the ad loader.
package J;

public class g_2 {

    public static class a_2 {

        public g_2 g() {
            return new g_2();
        }
    }
}
