// Stand-in for the platform: the type of the web API controllers that the host loads.
package kd.bos.bill;

public interface IBillWebApiPlugin {
}
