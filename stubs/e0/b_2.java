// Stand-in for the ad service's reward item.
package e0;

public class b_2 {
}
