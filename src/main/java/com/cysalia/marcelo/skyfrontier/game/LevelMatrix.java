/*
 * Stores an M by N grid of strings in which each cell is read as two one-character parts: a tile
 * followed by a content code. The getters return "empty" for indices outside the grid. The setters
 * index the array directly, so an index outside the grid throws.
 */
package com.cysalia.marcelo.skyfrontier.game;

public final class LevelMatrix {

	private final int M;
	private final int N;
	private final String[][] data;

	public LevelMatrix(int M, int N) {
		this.M = M;
		this.N = N;
		data = new String[M][N];
	}

    public void printMatrix(){
        int i,j;
        for (i=0;i<M;i++){
            for (j=0;j<N;j++)
                System.out.println(data[i][j]);
            System.out.println("------------");
        }
    }

    public void setIJ(int i, int j, String value)
    {
        data[i][j] = value;
    }

    public String getIJ(int i, int j)
    {
        if ((i<M )&&(i>=0))
            if ((j<N)&&(j>=0))
                return data[i][j];
        return "empty";
    }

    // tile: first character of the cell
    public void setTile(int i, int j, String value)
    {
        // The cell must already hold at least two characters: a cell "AB" set with "C" becomes
        // "CB".
        value=value.concat(getContent(i,j));
        data[i][j] = value;
    }

    public String getTile(int i, int j)
    {
        if ((i<M)&&(i>=0))
            if ((j<N)&&(j>=0))
                return data[i][j].substring(0,1);
                        return "empty";
    }

    // content: second character of the cell
    public void setContent(int i, int j, String value)
    {
        // Keeps the existing tile: a cell "AB" set with "D" becomes "AD".
        value=getTile(i,j).concat(value);
        data[i][j] = value;
    }
    public String getContent(int i, int j)
    {
        if ((i<M)&&(i>=0))
            if ((j<N)&&(j>=0))
            return data[i][j].substring(1,2);
        return "empty";
    }

    public int getLinhas()
    {
        return M;
    }

    public int getColunas(){
        return N;
    }


}
