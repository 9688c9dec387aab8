package localenv;

/**
 * Stand-in for the vector-tile management system (JDK HttpServer on localhost).
 */
public class ManagementServer {
    public static void start(int port, String buziDb) {
        // the update-task endpoint comes with the HBase and management-system issue
    }
}
