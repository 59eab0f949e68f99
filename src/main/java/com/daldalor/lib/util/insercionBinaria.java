package com.daldalor.lib.util;

/**
 * Binary insertion sort, in place and stable, of an array of objects. The order is lthoe: that of
 * the ordenable given, or else the lower-case text of the objects.
 */
public class insercionBinaria implements ordenable {
    private Object[]ob;
    private ordenable ord;

    public insercionBinaria(Object[] ob){
        this(ob,null);
    }

    public insercionBinaria(Object[] ob,ordenable ord){
        this.ob=ob;
        this.ord=ord;
    }

    public boolean lthoe(Object o1,Object o2){
        if(ord!=null)return(ord.lthoe(o1,o2));
        return(o1.toString().toLowerCase().compareTo(o2.toString().toLowerCase())<=0);
    }

    /**
     * True when ob[i] is not after ob[j], or when j is past the end.
     */
    private boolean moi(int i,int j){
        if(j>=ob.length)return(true);
        return(lthoe(ob[i],ob[j]));
    }

    private void inserta(int i,int j){
        Object aux;aux=ob[i];
        for(int k=i;k>j;k--)ob[k]=ob[k-1];
        ob[j]=aux;}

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
}
