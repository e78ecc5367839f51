/*
 * Keeps the signed-in customer and config info. A session counts as signed in exactly while a
 * customer is set.
 */
package com.chquedoll.domain.entity;

public class Session {
    public static class Customer {
        public String id;
    }

    public static class ConfigInfo {
        public String ip;
    }

    private Customer customer;
    private ConfigInfo configInfo;

    public Customer getCustomer() { return customer; }

    public void setCustomer(Customer customer) { this.customer = customer; }

    public ConfigInfo getConfigInfo() { return configInfo; }

    public void setConfigInfo(ConfigInfo configInfo) { this.configInfo = configInfo; }

    public boolean hasLogin() { return customer != null; }

    /**
     * Drops only the customer, so config info stays but hasLogin() turns false.
     */
    public void clear() { customer = null; }
}
