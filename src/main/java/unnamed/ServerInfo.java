/*
 * Plain holder for a server's name, host and port; the port is kept as text.
 */
package unnamed;

public final class ServerInfo {
   public String name;
   public String host;
   public String port;
}
