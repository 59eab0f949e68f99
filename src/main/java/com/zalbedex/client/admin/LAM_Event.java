/*
 * Holds an event's name, value and time text, also parsed into a long that falls back to 0 when
 * not numeric.
 */
package com.zalbedex.client.admin;

/**
 * Administration Tool.</p>
 * Class for storing the LAM events.
 */

class LAM_Event
{
    String stime;
    String name;
    String value;
    long   time;
    LAM_Event(String stime, String name, String value)
    {
        this.stime=stime;
        try
        {time=Long.parseLong(stime);}
        catch(NumberFormatException e)
        {time=0;}
        this.name=name;
        this.value=value;
    }
}
