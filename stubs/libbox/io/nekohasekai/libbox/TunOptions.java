package io.nekohasekai.libbox;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the libbox type: the tunnel a "tun" inbound of the config asks for. */
public final class TunOptions {
    private final JSONObject inbound;
    private final JSONObject httpProxy;

    TunOptions(JSONObject inbound) {
        this.inbound = inbound;
        JSONObject platform = inbound.optJSONObject("platform");
        JSONObject proxy = platform == null ? null : platform.optJSONObject("http_proxy");
        this.httpProxy = proxy == null ? new JSONObject() : proxy;
    }

    public int getMTU() { return inbound.optInt("mtu", 1500); }

    public boolean getAutoRoute() { return inbound.optBoolean("auto_route"); }

    public RoutePrefixIterator getInet4Address() { return prefixes(cidrs("address", false)); }

    public RoutePrefixIterator getInet6Address() { return prefixes(cidrs("address", true)); }

    public RoutePrefixIterator getInet4RouteAddress() { return prefixes(cidrs("route_address", false)); }

    public RoutePrefixIterator getInet6RouteAddress() { return prefixes(cidrs("route_address", true)); }

    public RoutePrefixIterator getInet4RouteExcludeAddress() { return prefixes(cidrs("route_exclude_address", false)); }

    public RoutePrefixIterator getInet6RouteExcludeAddress() { return prefixes(cidrs("route_exclude_address", true)); }

    public RoutePrefixIterator getInet4RouteRange() { return range(false, "0.0.0.0/0"); }

    public RoutePrefixIterator getInet6RouteRange() { return range(true, "::/0"); }

    /** The address after the first IPv4 tunnel address. */
    public StringIterator getDNSServerAddress() {
        List<String> servers = new ArrayList<>();
        List<String> inet4 = cidrs("address", false);
        if (!inet4.isEmpty()) {
            String[] octets = inet4.get(0).split("/")[0].split("\\.");
            octets[3] = String.valueOf(Integer.parseInt(octets[3]) + 1);
            servers.add(String.join(".", octets));
        }
        return new StringIterator(servers);
    }

    public StringIterator getIncludePackage() { return new StringIterator(strings(inbound, "include_package")); }

    public StringIterator getExcludePackage() { return new StringIterator(strings(inbound, "exclude_package")); }

    public boolean isHTTPProxyEnabled() { return httpProxy.optBoolean("enabled"); }

    public String getHTTPProxyServer() { return httpProxy.optString("server"); }

    public int getHTTPProxyServerPort() { return httpProxy.optInt("server_port"); }

    public StringIterator getHTTPProxyBypassDomain() { return new StringIterator(strings(httpProxy, "bypass_domain")); }

    /** The given routes of a family, else its default route when the tunnel has an address of it. */
    private RoutePrefixIterator range(boolean inet6, String defaultRoute) {
        List<String> routes = cidrs("route_address", inet6);
        if (routes.isEmpty() && !cidrs("address", inet6).isEmpty()) routes.add(defaultRoute);
        return prefixes(routes);
    }

    private List<String> cidrs(String field, boolean inet6) {
        List<String> cidrs = strings(inbound, field);
        cidrs.removeIf(cidr -> cidr.contains(":") != inet6);
        return cidrs;
    }

    private static RoutePrefixIterator prefixes(List<String> cidrs) {
        List<RoutePrefix> prefixes = new ArrayList<>();
        for (String cidr : cidrs) {
            String[] parts = cidr.split("/");
            prefixes.add(new RoutePrefix(parts[0], Integer.parseInt(parts[1])));
        }
        return new RoutePrefixIterator(prefixes);
    }

    private static List<String> strings(JSONObject object, String field) {
        List<String> strings = new ArrayList<>();
        JSONArray array = object.optJSONArray(field);
        for (int i = 0; array != null && i < array.length(); i++) strings.add(array.optString(i));
        return strings;
    }
}
