/*
 * Holds one course: its CHeader and its frames as CFrame objects in a Vector. A course is read by
 * CParser from a URL, with fname set to the file name after the last "/", or built from a list of
 * frame files as a straight chain. Frames can be looked up by name and returned in course order or
 * sorted by script, ignoring case, through an insertion sort over the shared array ob.
 */
package com.daldalor.lib.course;

import com.daldalor.lib.gui.MResource;

import java.net.URL;
import java.util.Vector;

/**
 * Course.java
 * This class holds whole information for a course
 */

public class Course {
    public String fname="";
    public String name="Course";
    public Vector frame;
    public CHeader Header;

    public Course(){
        fname=""; // path
        name="Course"; // name of the course
        frame=new Vector(); // vector of CFrame
        Header=new CHeader();
    }


    public Course(MResource MR,URL url,boolean inDVE){
        this();
        fname=url.getFile();
        fname=fname.substring(fname.lastIndexOf("/")+1);
        CParser.readCourse(MR,this,url,inDVE);
    }

    /**
     * Each file name is passed as both CFrame arguments; every frame's "next" link points to the
     * following file and the last one's to "System". ["a.xml","b.xml"] gives a→b and b→System,
     * with start "a.xml"; an empty or null list adds no frames.
     */
    public Course(String name,String [] frameList,boolean inDVE){
            this();
            fname="";
            this.name=name;
            Header.structure=1;
            if(frameList!=null){
                for (int i = 0; i < frameList.length; i++) {
                    if(i==0)Header.start=frameList[i];
                    CFrame cF=new CFrame(frameList[i],frameList[i]);
                    String dest="System";
                    if(i+1<frameList.length)dest=frameList[i+1];
                    cF.addLink(new CLink(null,"next",dest,dest));
                    frame.addElement(cF);
                }
            }
      }

      /**
       * Returns the first frame whose name matches, or null.
       */
      public CFrame getFrame(String name){
            for(int i=0;i<frame.size();i++){
                  CFrame cf=(CFrame)frame.elementAt(i);
                  if(cf.name.equals(name))return cf;
            }
            return null;
      }

      /**
       * return all frames, alphabetically ordered if alfaord is true
       */
      public CFrame[] getFrameList(boolean alfaord){
        CFrame[]fa=getFrameList();
        if(alfaord){
          // A new array is sorted, so the order of the frame Vector stays unchanged.
          ob=fa;
          ordena();
          fa=(CFrame[])ob;
        }
        return(fa);
      }

      public CFrame[] getFrameList(){
            CFrame[]fa=new CFrame[frame.size()];
            for(int i=0;i<fa.length;i++){
                  fa[i]=(CFrame)frame.elementAt(i);
            }
            return(fa);
      }

    private Object[]ob;
    /**
     * True when the script at i sorts, ignoring case, at or before the one at j; an index past the
     * end counts as true.
     */
    private boolean moi(int i,int j){
        if(j>=ob.length)return(true);
        CFrame fi=(CFrame)ob[i];
        CFrame fj=(CFrame)ob[j];
        return(fi.script.toLowerCase().compareTo(fj.script.toLowerCase())<=0);
    }

    /**
     * Moves the element at i down to position j (j ≤ i), shifting j..i-1 one place right.
     */
    private void inserta(int i,int j){
        Object aux;aux=ob[i];
        for(int k=i;k>j;k--)ob[k]=ob[k-1];
        ob[j]=aux;}

    /**
     * An element already in order after its neighbour is skipped. Otherwise a bisection over
     * 0..j-1 finds the slot after every element not greater than it, so equal scripts keep their
     * order; if it sorts before ob[0], it goes first. [b, C, a] becomes [a, b, C].
     */
    public void ordena(){
        int klo,khi,k=0;
        //esta parte ordena mediante insercion
        m4:for(int j=1;j<ob.length;j++){if(moi(j-1,j))continue m4;
        //la va a insertar entre 0 y j-1
        if(moi(0,j)){
        //la inserta
        //utilizar biseccion en (klo,khi)
        klo=0;khi=j-1;m5: while(true){if(klo>khi){k=klo;inserta(j,k);continue m4;}
            k=(klo+khi)/2;if(moi(k,j)){klo=k+1;}else{khi=k-1;}continue m5;}}
        inserta(j,0);}
    }


    /**
     * return the scripts of all frames in course order
     */
    public String[] getScriptList(){
      String sa[]=new String[frame.size()];
      for(int i=0;i<sa.length;i++){
          CFrame cf=(CFrame)frame.elementAt(i);
          sa[i]=cf.script;
      }
      return(sa);
    }

}
