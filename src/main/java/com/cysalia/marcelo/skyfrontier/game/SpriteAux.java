package com.cysalia.marcelo.skyfrontier.game;

import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.PolygonManager;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureInfo;
import com.threed.jpct.TextureManager;

import java.util.ArrayList;
import java.util.Iterator;

public class SpriteAux {

	private static int[] indices;
	/**
	 * Sprites of exactly this width and height are cached in tradicional and cloned afterwards.
	 */
	private static float tiles_wh = 8;
	private static double larguraX, larguraY, text_offX, text_offY;
	private static SimpleVector vect1 = new SimpleVector(), vect2 = new SimpleVector(), vect3 = new SimpleVector();
	private static SimpleVector uv1 = new SimpleVector(), uv2 = new SimpleVector(), uv3 = new SimpleVector();
	/**
	 * Shared static buffers, so sprite creation is not safe from several threads at once; they are
	 * cleared after each build.
	 */
	private static ArrayList<Float> coordinates = new ArrayList<Float>(),uvs = new ArrayList<Float>();
	private static Object3D tradicional=null;
	
	   /**
     * Adiciona as coordenadas e coordenadas de UV a uma lista para depois ser passada para
     * construtor do Object3D
     */
    private static void addTriangle(SimpleVector v1, float u1, float v1_, SimpleVector v2, float u2, float v2_, 
            SimpleVector v3, float u3, float v3_) {
        coordinates.add(v1.x);
        coordinates.add(v1.y);
        coordinates.add(v1.z);
        coordinates.add(v2.x);
        coordinates.add(v2.y);
        coordinates.add(v2.z);
        coordinates.add(v3.x);
        coordinates.add(v3.y);
        coordinates.add(v3.z);
        
        uvs.add(u1);
        uvs.add(v1_);
        uvs.add(u2);
        uvs.add(v2_);
        uvs.add(u3);
        uvs.add(v3_);
    }
	
	   /**
     * Criar um sprite do tamanho de acordo com os parametros passados
     */
    public static Object3D criaSprite(float largura,float altura){
        return criaSprite(largura,altura,false);
    }
	  /**
     * Criar um sprite do tamanho de acordo com os parametros passados
     */
   public static Object3D criaSprite(float largura,float altura,boolean oposto) {
        // Only the plain (not oposto) 8x8 geometry is cached; mirrored sprites are always built.
        if(largura == tiles_wh && altura == tiles_wh && tradicional!=null && !oposto)
            return tradicional.cloneObject();
        // oposto mirrors the vertex order, and culling is inverted at the end so the face still
        // shows.
        if(oposto){
        vect3.set(largura, altura, 0f);
        vect2.set(largura, 0f, 0f);
        vect1.set(0f, 0f, 0f);
        }else{
            vect3.set(0f, altura, 0f);
            vect2.set(0f, 0f, 0f);
            vect1.set(largura, 0f, 0f);
        }
        
        uv1.set(1f, 0f, 0f);
        uv2.set(0f, 0f, 0f);
        uv3.set(0f, 1f, 0f);
        
        addTriangle(vect1, uv1.x, uv1.y, vect2,uv2.x, uv2.y, vect3, uv3.x, uv3.y);
        if(oposto){
            vect3.set(0f, 0f, 0f);
            vect2.set(0f, altura, 0f);
            vect1.set(largura, altura, 0f);
        }else{
        vect3.set(largura, 0f, 0f);
        vect2.set(largura, altura, 0f);
        vect1.set(0f, altura, 0f);
        }
        
        uv1.set(0f, 1f, 0f);
        uv2.set(1f, 1f, 0f);
        uv3.set(1f, 0f, 0f);
        
        addTriangle(vect1, uv1.x, uv1.y, vect2, uv2.x, uv2.y, vect3, uv3.x, uv3.y);
        

        float[] vertices = new float[coordinates.size()]; // Two triangles
        int veti = 0;
        Iterator<Float> iVert = coordinates.iterator();
        while (iVert.hasNext()) {
            vertices[veti] = iVert.next();
            veti++;
        }
        
        float[] uv = new float[uvs.size()];
        veti = 0;
        iVert = uvs.iterator();
        while (iVert.hasNext()) {
        	uv[veti] = iVert.next();
            veti++;
        }
        
        // One index per vertex, 0..5, since the two triangles share no vertices.
        indices = new int[vertices.length/3];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i;
        }
        
        
        Object3D obj = new Object3D(vertices, uv, indices, -1);

        obj.calcCenter();
        // Origin and pivot of minus half size put the quad's centre at the object's position.
        obj.setOrigin(new SimpleVector(-largura/2, -altura/2, 0f));
        obj.setRotationPivot(new SimpleVector(-largura/2, -altura/2, 0f));
        
        coordinates.clear();
        uvs.clear();
        indices = null;
        obj.forceGeometryIndices(true);
        
        if(tradicional==null && !oposto && largura == tiles_wh && altura == tiles_wh)tradicional=obj.cloneObject();
        // The cache clone is taken before invertCulling, so the cached copy never has culling
        // inverted.
        if(oposto)obj.invertCulling(true);        
        return obj;
    }
   
   
   /**
    * Altera as coordenadas de uv para acertar o uv
    */
   private static void uvSet(int posi,int posj,boolean normal,boolean isatlas){
	   if(!isatlas){
	       if(normal){
               uv1.set((float) ((larguraX*posi) + text_offX),
                       (float) ((larguraY*posj) + text_offY), 0f);
               uv2.set((float) (larguraX + (larguraX*posi) - text_offX),
                       (float) ((larguraY*posj) + text_offY), 0f);
               uv3.set((float) (larguraX + (larguraX*posi) - text_offX),
                       (float) (larguraY + (larguraY*posj) - text_offY), 0f);  
           }else{
               uv1.set((float) (larguraX + (larguraX*posi) - text_offX),
                       (float) (larguraY + (larguraY*posj) - text_offY), 0f);
               uv2.set((float) ((larguraX*posi) + text_offX),
                       (float) (larguraY + (larguraY*posj) - text_offY), 0f);
               uv3.set((float) ((larguraX*posi) + text_offX),
                       (float) ((larguraY*posj) + text_offY), 0f);
           } 
	   }else{
	   if(!normal){
       uv1.set((float) ((larguraX*posi) + text_offX),
               (float) (larguraY + (larguraY*posj) - text_offY), 0f);
       uv2.set((float) (larguraX + (larguraX*posi) - text_offX),
               (float) (larguraY + (larguraY*posj) - text_offY), 0f);
       uv3.set((float) (larguraX + (larguraX*posi) - text_offX),
               (float) ((larguraY*posj) + text_offY), 0f);  
   }else{
       uv1.set((float) (larguraX + (larguraX*posi) - text_offX),
               (float) ((larguraY*posj) + text_offY), 0f);
       uv2.set((float) ((larguraX*posi) + text_offX),
               (float) ((larguraY*posj) + text_offY), 0f);
       uv3.set((float) ((larguraX*posi) + text_offX),
               (float) (larguraY + (larguraY*posj) - text_offY), 0f);
   } 
}       
     }
	
	/**
	 * Seta o novo atlas da nova textura
	 * @param obj Objeto que sera adicionado o novo atlas
	 * @param textura Nome referente a uma textura adicionada tambem
	 * @param tiles_y Tamanho em y do atlas
	 * @param tiles_x Tamanho em x do atlas
	 * @param figura Posicao em y
	 * @param tipo Posicao no x (i,j)
	 * @param normal Define se sera o mesmo angulo da textura ou invertido
	 * @param isatlas Define se e um atlas
	 */
	public static void setTexture(Object3D obj,String textura,int tiles_y, int tiles_x,int figura,int tipo,boolean normal,boolean isatlas){
		// Filtering is turned off only for non-atlas textures.
		int id_da_textura = TextureManager.getInstance().getTextureID(textura);
		Texture tt=TextureManager.getInstance().getTexture(textura);
		if(!isatlas) tt.setFiltering(false);
		double width = (tt.getWidth());
        double height = (tt.getHeight());
        
		text_offX = 1.0 / (width * 2);
        text_offY = 1.0 / (height * 2);

        // Tile size in UV space: tiles_x 4 gives larguraX 0.25, so tile posi 2 spans 0.5 to 0.75
        // minus the offsets.
        larguraX = 1.0 / tiles_x;
        larguraY = 1.0 / tiles_y;
        
        obj.setTexture(textura);

        
        PolygonManager pm = obj.getPolygonManager();
        
        int maxim = pm.getMaxPolygonID();
        
        boolean normal_id=false;

        // normal_id alternates per polygon so the two triangles of a quad get opposite corners;
        // polygons 2 and 3 take the UVs in reverse order. Other IDs get a null TextureInfo.
        for(int id=0;id<maxim;id++){
        	
           
            // The normal argument is passed as isatlas and normal_id as normal.
            uvSet(tipo, figura, normal_id, normal);
            
            TextureInfo ti2=null;
            if(id==0||id==1){
                ti2 = new TextureInfo(id_da_textura, uv1.x, uv1.y, uv2.x, uv2.y, uv3.x, uv3.y);
            }
            if(id==2||id==3){
                ti2 = new TextureInfo(id_da_textura, uv3.x, uv3.y, uv2.x, uv2.y, uv1.x, uv1.y);
            }
            pm.setPolygonTexture(id, ti2);
            normal_id=!normal_id;
            
        }	
	}
	

    /**
     * Altera escala de rotacao em x e z
     * @param obj Objeto
     * @param scale_x Valor de x
     * @param scale_z Valor de z
     */
    public static void scale2(Object3D obj,float scale_x,float scale_z){
        // Writes directly into the rotation matrix diagonal, so any existing rotation on those
        // entries is overwritten.
        Matrix mt = obj.getRotationMatrix();
        mt.set(0,0,scale_x);
        mt.set(2,2,scale_z);       
        }
    
  
    /**
     * Escala de acordo com os parametros no eixo x e y
     * @param obj Objeto que deseja escalar a rotacao
     * @param scale_x Escala em x
     * @param scale_y Escala em y
     */
    public static void scale(Object3D obj,float scale_x,float scale_y){
        Matrix mt = obj.getRotationMatrix();
        mt.set(0,0,scale_x);
        mt.set(1,1,scale_y);       
        }
    
    
    
    /**
     * Higher camada gives a larger sort offset; the sign flips for transparent objects. Unknown
     * values give 0.
     */
    public static void setLayer(int camada, Object3D obj) {
        int layer = 0;

        if (camada == 0) {
            layer = 1000;
        }
        if (camada == 1) {
            layer = 10000;
        }
        if (camada == 2) {
            layer = 1000000;
        }
        if (camada == 3) {
            layer = 100000000;
        }
        if (camada == 4) {
            layer = 1000000000;
        }
        if (camada == 5) {
            layer = 1000000100;
        }
        if (camada == 6) {
            layer = 1000010000;
        }

        if (obj.getTransparency() >= 0) layer = layer * -1;
        obj.setSortOffset(layer);

    }
    
	
}
