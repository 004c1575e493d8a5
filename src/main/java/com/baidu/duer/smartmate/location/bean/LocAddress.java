package com.baidu.duer.smartmate.location.bean;

/**
 * The user's home and work addresses as the service keeps them.
 */
public class LocAddress {

    private Address home;
    private Address work;

    public Address getHome() {
        return home;
    }

    public Address getWork() {
        return work;
    }

    public static class Address {
        private String address;

        public String getAddress() {
            return address;
        }
    }
}
