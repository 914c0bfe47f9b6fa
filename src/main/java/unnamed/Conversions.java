/*
 * Turns core library values into platform types: route prefixes into IpPrefix, a string iterator
 * into a list, and a service status into tile state.
 */
package unnamed;

import android.net.IpPrefix;

import io.nekohasekai.libbox.RoutePrefix;
import io.nekohasekai.libbox.StringIterator;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public final class Conversions {

    /** A numeric address; no name is looked up. */
    public static InetAddress toAddress(String address) throws UnknownHostException {
        return InetAddress.getByName(address);
    }

    public static IpPrefix toIpPrefix(RoutePrefix routePrefix) throws UnknownHostException {
        // The prefix length is passed on unchanged; IpPrefix rejects a length too long for the
        // address family.
        return new IpPrefix(toAddress(routePrefix.address()), routePrefix.prefix());
    }

    public static List<String> toBypassList(StringIterator iterator) {
        List<String> domains = new ArrayList<>();
        while (iterator.hasNext()) domains.add(iterator.next());
        return domains;
    }

    /** Active only while Started, with the profile id as subtitle then. */
    public static TileStateInfo tileState(ServiceStatus status, String activeProfileId) {
        // For example, Starting gives an inactive tile with the state text Starting and no
        // subtitle.
        boolean active = status == ServiceStatus.Started;
        return new TileStateInfo(active, status.name(), active ? activeProfileId : null);
    }
}
