// Stand-in for the ad service's load callback: a(error) on failure, b(ad) on success.
package f0;

public abstract class b_2 {

    public void a(J.l_2 error) {
    }

    public void b(Object ad) {
    }
}
