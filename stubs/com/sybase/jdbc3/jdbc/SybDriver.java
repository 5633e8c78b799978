/*
 * Stand-in for Sybase's jConnect 3 driver: the same as the jConnect 2 stand-in, whose loading
 * registers the driver that takes jdbc:sybase:Tds: URLs.
 */
package com.sybase.jdbc3.jdbc;

public class SybDriver extends com.sybase.jdbc2.jdbc.SybDriver
{
}
