// Stand-in for the ad service's error when an ad fails to show.
package J;

public class b_2 {
}
