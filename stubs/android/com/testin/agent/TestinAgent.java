// Stand-in for the Testin crash-report SDK (com.testin.agent.TestinAgent): the user name it would attach to crash
// reports is dropped.
package com.testin.agent;

public class TestinAgent {
    public static void setUserInfo(String user) {
    }
}
