/*
 * Holds the name, author, directory and attribute string of one entry; the no-argument constructor
 * leaves all four null, and attrs is set only through its setter.
 */
package com.cysalia.marcelo.skyfrontier.game;

public class Eps 
{
	private String nome;
	private String autor;
	private String dir;
	private String attrs;
	public Eps()
	{
		nome = null;
		autor = null;
		dir = null;
		attrs = null;
	}
	public Eps(String nome, String autor, String dir)
	{
		this.nome = nome;
		this.autor = autor;
		this.dir = dir;
		attrs = null;
	}
	public void setAttrs(String attrs) 
	{
		this.attrs = attrs;
	}
	public void setAutor(String autor) 
	{
		this.autor = autor;
	}
	public void setDir(String dir) 
	{
		this.dir = dir;
	}
	public void setNome(String nome) 
	{
		this.nome = nome;
	}
	public String getAttrs() 
	{
		return attrs;
	}
	public String getAutor() 
	{
		return autor;
	}
	public String getDir() 
	{
		return dir;
	}
	public String getNome() 
	{
		return nome;
	}
	
}
