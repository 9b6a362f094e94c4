// Stand-in for the ad service's content callback: the ad was dismissed, failed to show, or shown.
package J;

public abstract class k_2 {

    public void b() {
    }

    public void c(b_2 error) {
    }

    public void e() {
    }
}
