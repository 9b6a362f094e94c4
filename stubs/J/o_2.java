// Stand-in for the ad service's reward listener.
package J;

public interface o_2 {

    void a(e0.b_2 reward);
}
