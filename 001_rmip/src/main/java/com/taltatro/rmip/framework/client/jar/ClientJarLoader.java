/*
 * Fetches the client deploy jar paths from the framework service and returns an empty array, not
 * an exception, when any failure occurs.
 */
package com.taltatro.rmip.framework.client.jar;

import com.taltatro.rmip.ClientSession;

public class ClientJarLoader {
    public String[] loadJar(){
        String[] paths = new String[0];
        try {
            paths =ClientSession.getFrameworkService().getClientDeployJarPath();
        } catch (Exception e) {
            e.printStackTrace();
            paths=new String[0];
        }
        return paths;
    }
}
