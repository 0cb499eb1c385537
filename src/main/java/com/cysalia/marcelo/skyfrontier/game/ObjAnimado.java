/*
 * Builds a flipbook animation from one mesh: cycles copies, each mapped to its own column of a
 * texture strip 8 columns wide, all hidden and moved to the same spot. animate then shows one
 * frame at a time in a loop, and dispose frees every frame.
 */
package com.cysalia.marcelo.skyfrontier.game;

import com.threed.jpct.Object3D;
import com.threed.jpct.PolygonManager;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.TextureInfo;
import com.threed.jpct.TextureManager;

import java.util.ArrayList;

public class ObjAnimado {
	private ArrayList<Object3D>ref;
	private int actual=0;
	private int cycles=0;
    public ObjAnimado(Object3D olhoAtual,int cycles,String texture,float posx,float posy,float posz,int transparency){
        int c1;
        ref=new ArrayList<Object3D>(cycles);
        this.cycles=cycles;
        for(c1=0;c1<cycles;c1++){
            // the last frame reuses the original object, the others are clones
            Object3D	olho=olhoAtual;
            if(c1!=cycles-1)olho=olhoAtual.cloneObject();
            textureSet(olho,c1,texture);
            olho.setCollisionMode(Object3D.COLLISION_CHECK_NONE);
            olho.enableLazyTransformations();
            olho.setTransparency(transparency);
            olho.setVisibility(false);
            olho.translate(posx, posy, posz);
            ref.add(olho);
        }
    }
    /**
     * Shrinks each U to an eighth and shifts it right by c1/8, so frame c1 shows column c1 while V
     * is kept. Example: u 0.5 in frame 2 becomes 0.0625 + 0.25 = 0.3125. Polygons are handled in
     * pairs, i and i+1, on even i only.
     */
    private void textureSet(Object3D olho, int c1,String textura){
        int t=0;
        PolygonManager pm=olho.getPolygonManager();
        int maxP = pm.getMaxPolygonID();	    
        for (int i = 0; i < maxP; i++) {
            if(t==0){
                SimpleVector u1=pm.getTextureUV(i,0);
                SimpleVector u2=pm.getTextureUV(i,1);
                SimpleVector u3=pm.getTextureUV(i,2);

                SimpleVector u4=pm.getTextureUV(i+1,0);
                SimpleVector u5=pm.getTextureUV(i+1,1);
                SimpleVector u6=pm.getTextureUV(i+1,2);

                u1.set(u1.x/8,u1.y,u1.z);
                u1.set(u1.x+((c1)*.125f),u1.y,u1.z);

                u2.set(u2.x/8,u2.y,u2.z);
                u2.set(u2.x+((c1)*.125f),u2.y,u2.z);

                u3.set(u3.x/8,u3.y,u3.z);
                u3.set(u3.x+(c1*.125f),u3.y,u3.z);

                u4.set(u4.x/8,u4.y,u4.z);
                u4.set(u4.x+((c1)*.125f),u4.y,u4.z);

                u5.set(u5.x/8,u5.y,u5.z);
                u5.set(u5.x+((c1)*.125f),u5.y,u5.z);

                u6.set(u6.x/8,u6.y,u6.z);
                u6.set(u6.x+(c1*.125f),u6.y,u6.z);
                TextureInfo text1=new TextureInfo(TextureManager.getInstance().getTextureID(textura),u1.x,u1.y,u2.x,u2.y,u3.x,u3.y);
                TextureInfo text2=new TextureInfo(TextureManager.getInstance().getTextureID(textura),u4.x,u4.y,u5.x,u5.y,u6.x,u6.y);
                pm.setPolygonTexture(i, text1);
                pm.setPolygonTexture(i+1, text2);
                olho.touch();
            }
            t++;
            if(t==2)t=0;
        }
    }
	public ArrayList<Object3D> getObject(){
		return ref;
	}
    /**
     * No frame is visible before the first call, which then shows frame 1, not frame 0. Example
     * with 3 cycles: frames go 1, 2, 0, 1.
     */
    public void animate(){
        ref.get(actual).setVisibility(false);
        actual++;
        if(actual==cycles)actual=0;

        ref.get(actual).setVisibility(true);
    }
    /**
     * Afterwards ref is null, so getObject returns null and animate throws.
     */
    public void dispose(){
        for (Object3D obj: ref) {
            if(obj!=null)obj.clearObject();
        }
        ref.clear();
        ref=null;
    }
}
