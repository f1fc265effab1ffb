/*
 * Declares three private String fields and no methods to reach them.
 */
package com.welvador.aftm.recipes.beans;

public class DNSPojo
{
    private String dnsheader;
    private String dnstime;
    private String dnsvalue;
}
