// Stand-in for the ad service's error when an ad fails to load.
package J;

public class l_2 {
}
