package com.zalbedex.client.admin;

/**
 * Administration Tool.<p>
 * Class for storing the scores of the presentations belonging to an event.
 */

class LAM_Score
{
    long scIni;
    long scEnd;
    long scAv;
    LAM_Score(long scIni,
     long scEnd,
     long scAv)
    {
        this.scIni=scIni;
        this.scEnd=scEnd;
        this.scAv=scAv;
    }          
}
