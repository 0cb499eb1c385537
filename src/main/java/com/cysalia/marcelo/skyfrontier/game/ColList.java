/*
 * Collision listener that maps the name of the object just hit to a numeric id and keeps the
 * current and previous ids public for the game to read. A collision counts only when its object
 * differs from the last one that counted. Repeated events from the same object change nothing
 * until reset or rollback clears the stored object.
 */
package com.cysalia.marcelo.skyfrontier.game;

import com.threed.jpct.CollisionEvent;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.Object3D;

public class ColList implements CollisionListener {
    private static final long serialVersionUID = 1L;

    public int id_text_atual=0;
    private Object3D razao=null;
    private boolean procede=false;
    public int id_text_ant=0;
    private int id_danger = 1;
    private int id_fogo_alto=2;
    private int id_final=3;
    private int id_planoa=4;
    private int id_planob=5;
    private int id_planoc=6;
    private int id_vidro=7;
    private int id_box2=8;
    private String id_dangerS=String.valueOf(id_danger);
    private String id_fogo_altoS=String.valueOf(id_fogo_alto);
    private String id_finalS=String.valueOf(id_final);
    private String id_planoaS=String.valueOf(id_planoa);
    private String id_planobS=String.valueOf(id_planob);
    private String id_planocS=String.valueOf(id_planoc);
    private String id_vidroS=String.valueOf(id_vidro);
    public boolean alto=false;

    @Override
    public void collision(CollisionEvent ce) {
        // Hits on objects A, A, B count twice: once for the first A and once for B.
        if(razao!=null) {if (razao!= ce.getObject()) {razao=ce.getObject(); procede=true;} else procede=false;}
        else {razao=ce.getObject();procede=true;}
        if(procede) {
            // Saved before matching, so rollback can restore the id held before this collision.
            id_text_ant=id_text_atual;
            String ns=razao.getName();
            if (ns.equals(id_planoaS))
                id_text_atual=id_planoa;
            else if (ns.equals(id_planobS))
                id_text_atual=id_planob;
            else if (ns.equals(id_planocS))
                id_text_atual=id_planoc;
            else if (ns.equals(id_vidroS))
                id_text_atual=id_vidro;
            else if (ns.equals(id_finalS))
                id_text_atual=id_final;
            else if (ns.equals(id_dangerS))
                id_text_atual=id_danger;
            else if (alto) {
                // With alto set, the name "2" selects id_fogo_alto and any other unmatched name
                // selects id_box2. With alto clear, an unmatched name leaves id_text_atual
                // unchanged, although id_text_ant was already overwritten.
                if (ns.equals(id_fogo_altoS)) id_text_atual = id_fogo_alto;
                else id_text_atual = id_box2;
            }
        }
    }

    public void reset() {
        razao=null;
        id_text_atual=0;
    }

    public void rollback(){
        // Clearing razao lets the same object count again on its next collision.
        razao=null;
        id_text_atual=id_text_ant;
    }

    @Override
    public boolean requiresPolygonIDs() {
        return false;
    }
}
