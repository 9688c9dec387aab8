/*
 * Starts the client runtime rooted at the process working directory, passing the configured
 * mogoBuziDB, zkUrl and mapserverUrl values and 3000 as wsPort; any startup failure is printed.
 */
package com.alsara.debugger.rtt;

import com.geoway.vtile.service.ClientMain;
import com.alsara.debugger.config.ConfBean;

public class UseClientmain {
    public static void main(String[] args) {
        String rootdir = System.getProperty("user.dir");
        try {
            ClientMain cliMain = new ClientMain(rootdir);
            ConfBean conf = new ConfBean();
            Integer wsPort = 3000;
            cliMain.init(conf.mogoBuziDB, conf.zkUrl, conf.mapserverUrl, wsPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
