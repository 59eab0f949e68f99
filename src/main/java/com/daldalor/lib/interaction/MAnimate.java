package com.daldalor.lib.interaction;

import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MPanel;
import com.daldalor.lib.gui.MPlayer;

/** Auxiliary class for the Animation effects
 */
public class MAnimate extends Thread {
/** The MPanel with the animation */
  private MPanel runmp;
/** from card s1 to card s2 */
  private int s1;
  private int s2;
/** circle from card c1 to card c2... */
  private int c1;
  private int c2;
/** ...then the final sequence from card f1 to card f2 */
  private int f1;
  private int f2;
/** number of cards in the Animation */
  private int nC;
/* continue to loop in the circle? */
  private boolean loop;
  private boolean hasAudio;
  private long[] dt;
  private long DT;
/** Animates an MFrame: the cards of the MPanel mp
 *    with times dt[i] after showing card i.
 *    The audio of mm, if any, is played in parallel;
 *    without audio the cycle lasts DT msec.
 *  s1-s2: the sequence of showCard
 *  c1-c2: the cycle of showCard
 *  f1-f2: the final sequence of showCard
 */
public MAnimate(MPanel mp, MMedia mm, long[] dt, long DT,
                              int s1, int s2, int c1, int c2, int f1, int f2)  {
  // With a null panel nothing is stored and no thread is started.
  if (mp != null) {
    runmp= mp;
    hasAudio= false;
    if (mm != null) {
      try {
        MPlayer p= mm.play();
        // When the audio ends the player interrupts this thread, which ends the cycle.
        p.setThreadToInterrupt(this);
        hasAudio= true;
        p.start();
        
      } catch (Exception e) {
        // Without working audio the cycle instead runs for DT milliseconds.
        hasAudio= false;
      }
    }
    loop= true;
    this.dt= dt;
    this.DT= DT;
    this.s1= s1;
    this.s2= s2;
    this.c1= c1;
    this.c2= c2;
    this.f1= f1;
    this.f2= f2;
    nC= mp.numberOfCards();
    setPriority(MIN_PRIORITY);
    // The animation starts as soon as it is constructed.
    start();
  }
}


public void run()  {
  if (runmp != null) {
    try {
      long T0= 0;
      // s1 greater than s2 plays the sequence backwards; indices outside the panel are skipped.
      if (s1 <= s2) {
        for(int i=s1;i <= s2;i++) {
          if (0<=i && i<nC) {
            runmp.showCard(i, true, false);
            // dt is indexed by card number, so it needs an entry for every card shown.
            sleep(dt[i]);
          }
        }
      } else {
        for(int i=s1;i >= s2;i--) {
          if (0<=i && i<nC) {
            runmp.showCard(i, false, false);
            sleep(dt[i]); 
          }
        }
      }
      // The cycle runs only for an ascending, in-range c1..c2.
      if (c1 <= c2 && 0<=c1 && c2<nC) {
        if (!hasAudio) {
          T0= System.currentTimeMillis();
        }
        while(true) {
          if (!hasAudio) {
            long T= System.currentTimeMillis();
            // The time is checked only between rounds, e.g. DT=1000 with a 600 ms round ends after
            // about 1200 ms.
            if (T >= T0 + DT) {
              break;
            }
          }
          if (c1 <= c2) {
            for(int i=c1;i <= c2;i++) {
              runmp.showCard(i, false, false);
              sleep(dt[i]);
            }
          } else {
            for(int i=c1;i >= c2;i--) {
              runmp.showCard(i, false, false);
              sleep(dt[i]);
            }
          }
          if (!loop) {
            break;
          }
        }
      }
    } catch (InterruptedException ie) {
      // interrupted by the audio player: go to the final sequence
      if (hasAudio) {
      }
    }
    // The final sequence runs even when the cycle was ended by an interrupt.
    try {
      if (f1 <= f2) {
        for(int i=f1;i <= f2;i++) {
          if (0<=i && i<nC) {
            runmp.showCard(i, false, false);
            // No pause after the last card of the final sequence.
            if (i < f2) {
              sleep(dt[i]);
            }
          }
        }
      } else {
        for(int i=f1;i >= f2;i--) {
          if (0<=i && i<nC) {
            runmp.showCard(i, false, false);
            if (i>f2) {
              sleep(dt[i]);
            }
          }
        }
      }
    } catch(InterruptedException ie) {
    }
    // The animation always ends showing card f2.
    runmp.showCard(f2, false, false);
    runmp.MR.flush();
  }
}


}
