// Stand-in for the Baidu location SDK's structured address of a fix (outside code): the full address text.
package com.baidu.location;

public class Address {
    public final String address;

    public Address(String address) {
        this.address = address;
    }
}
