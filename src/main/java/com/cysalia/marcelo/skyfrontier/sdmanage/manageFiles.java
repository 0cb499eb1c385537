package com.cysalia.marcelo.skyfrontier.sdmanage;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class manageFiles {

	/**
	 * Fills vet with the '@'-separated fields of the first line and returns true only if that line
	 * starts with '@'. Extra fields past vet.length are dropped, and slots with no field keep
	 * their old values. The reader is closed in every case.
	 */
	public static boolean readInfo(InputStreamReader reader, String vet[]) {
		BufferedReader in;

		boolean oki = false;

		if (reader != null) {
			in = null;

			try {
				in = new BufferedReader(reader);

				String text = in.readLine();

				// a primeira linha traz os valores separados por '@'
				if (text!=null  && text.charAt(0) == '@') {
					// An empty first line makes charAt(0) throw; the outer catch then reports
					// false.
					oki = true;

					try {

						// Empty fields are skipped by StringTokenizer, so "@@Name@Me" puts "Name"
						// in vet[0], not vet[1].
						StringTokenizer st = new StringTokenizer(text, "@");
						int i = 0;

						while (st.hasMoreTokens()) {
							String nome = st.nextToken();
							if (i < vet.length) {
								vet[i] = nome;
								i++;

							}

						}

					} catch (Exception ex) {

						ex.printStackTrace();
					}
				}

			} catch (Exception e) {

				oki= false;e.printStackTrace();
			} finally {

				try {
					if (in != null)
						in.close();
				} catch (IOException e) {
					// erro ao fechar e ignorado
				}

			}

		}
		return (oki);

	}

	/**
	 * Coloca '1' na fase v[0] se esta estiver nula, e '-' em v[2] (autor) e v[3] se estiverem nulos
	 * @param array de string
	 */
	public static void padronize(String v[]) {
		// Needs an array of at least four slots; index 3 is read below.
		if (v[0] == null) {
			v[0] = "1";

		}
		
		if (v[2] == null) {
			v[2] = "-";

		}
		
		if (v[3] == null) {
			v[3] = "-";

		}

	}

	/**
	 * Retonar a string que é o autor do level corretente
	 * @param array de string
	 * @return string do autor
	 */
	public static String getAutor(String v[]) {

		return (v[2]);

	}


	/**
	 * 
	 * @param array de string
	 * @return string do nome 
	 */
	public static String getNome(String v[]) {

		return (v[1]);

	}

	/**
	 * Retornar qual a fase do level selecionado
	 * @param array de string
	 * @return o numero da Fase
	 */
	
	public static int getZone(String v[]) {

		if (v[0] == null) {
			v[0] = "1";

		}

		// Spaces are stripped so " 3 " parses as 3; any other non-digit throws
		// NumberFormatException.
		v[0] = v[0].replaceAll(" ", "");

		int i = Integer.parseInt(v[0]);

		return (i);

	}
	
	/**
	 * verifica se o nome ja existe no SDCard
	 * @param string com o nome 
	 * @return true se este nome já existe ou false se este nome não existe
	 */
	public static Boolean checkDuplicateFilename(String name) {


		// The name is resolved against the external storage root, so it is expected to include the
		// skyfrontier3d/ folder as getArquiveName builds it.
		File f = new File(Environment.getExternalStorageDirectory(), name);
		Boolean isDuplicate = f.exists();
		return isDuplicate;
	}
	
	
	/**
	 * Transforma o nome e cria o endereço do level a partir dele
	 * @param nome do level
	 * @return enderço e nome do arquivo que no SDCard vai ser usado
	 */
	public static String getArquiveName(String name) {
		String levelFile;
		levelFile = name.trim();
		levelFile = levelFile.replaceAll(" ", "_");
		// Example: "  My Level " gives "skyfrontier3d/My_Level.dat".
		levelFile = "skyfrontier3d/" + levelFile + ".dat";
		return levelFile;
	}
	
	
	/**
	 * Verifica se um nome pode ser usado para levels
	 * @param nome do level
	 * @return true se o nome for valido ou false caso contrário
	 */
	public static boolean isFilenameValid(String filename) {

		Boolean bFilenameValid = false;
		Boolean bValidCharacters = false;
		Boolean bFile = false;
		File f = new File(filename);
		try {
			// A name counts as a valid path if getCanonicalPath does not throw.
			f.getCanonicalPath();
			bFile = true;
		} catch (IOException e) {
			bFile = false;
		}
		
		// '@' is refused because it separates the header fields that readInfo reads.
		bValidCharacters = (!filename.contains("@"));
		
		bFilenameValid = bFile && bValidCharacters;
		return bFilenameValid;
	}
	
	/**
	 * cria o arquivo caso ele não exista
	 * com o nome que foi pasado e depois retorna o nome  'abs' 
	 * que é a rota para o level escolido
	 * @param nome do level
	 * @return enderço para o level que do level escolhido
	 */
	public static String createFileIfNotExists(String name) {
		String abs = "";
		

		File f = new File(Environment.getExternalStorageDirectory(), name);
		abs = f.getAbsolutePath();

		if (!f.exists()) {
			try {
				if (!f.createNewFile()) {

					// Returns null when createNewFile reports the file already exists; after an
					// IOException the absolute path is still returned.
					abs = null;

				}

			} catch (IOException e) {
				e.printStackTrace();

			}

		}
		
		
		return abs;
	}
	
	/** Procura, a partir do indice dado e para tras, um numero entre parenteses no fim do nome,
	 *  como (2), (10), e gera o proximo nome ainda nao usado no SDCard.
	 * @param string com o nome original
	 * @param indice associado ao nome original 
	 * @return nome com o numero seguinte entre parenteses, ou o nome com " (2)" acrescentado caso não tenha formato de indice
	 */
	public static String getIncrementalFilename(String filename, int index){

	boolean  inParenteses = false;
	int lastIndexOf = index;
	int lastIndexcloseParenteses = -1;
	// Scans backward from index over ')', '(' and digits, and stops at the first other character.
	// A match needs ')' first and then '(' further left, with at least one digit between them.
	while (lastIndexOf>=0){
		if (filename.charAt(lastIndexOf)==')'|| filename.charAt(lastIndexOf)=='('||filename.charAt(lastIndexOf)=='0'||filename.charAt(lastIndexOf)=='1'||filename.charAt(lastIndexOf)=='2'||filename.charAt(lastIndexOf)=='3'||
			filename.charAt(lastIndexOf)=='4'||filename.charAt(lastIndexOf)=='5'||filename.charAt(lastIndexOf)=='6'||filename.charAt(lastIndexOf)=='7'||filename.charAt(lastIndexOf)=='8'||filename.charAt(lastIndexOf)=='9' ){
			if (filename.charAt(lastIndexOf)==')'){
				if (lastIndexcloseParenteses==-1){
					lastIndexcloseParenteses=lastIndexOf;
				}else{
					// A second ')' before any '(' ends the scan with no match.
					break;
				}
			}
			
			if (filename.charAt(lastIndexOf)=='('){
				if (lastIndexcloseParenteses>lastIndexOf+1){
					
					inParenteses = true;
					
					break;
				}else{
					break;
				}
			}
			lastIndexOf--;
			
		}
		else
			break;
		
	}
	
	
	String incrementalFile = "z";
	
	if (inParenteses){
		
		String fileWithoutNumber = "";

		// Example: "Level (3)" with index 8 gives number "3" and base "Level", so the next name
		// tried is "Level (4)".
		String stringNumber = filename.substring(lastIndexOf+1,lastIndexcloseParenteses).trim();	
		fileWithoutNumber = filename.substring(0,lastIndexOf).trim();

		int numberFile = Integer.parseInt(stringNumber);
		numberFile++;
		
	 String	levelFile = manageFiles.getArquiveName(fileWithoutNumber.concat(" ("+numberFile+")"));
		int y=0;
		// Steps upward until no file with that level name exists, for at most 1000 tries.
		while (manageFiles.checkDuplicateFilename(levelFile)&&y<1000){
			numberFile++;	
		levelFile = manageFiles.getArquiveName(fileWithoutNumber.concat(" ("+numberFile+")"));
		
			y++;
		}
		if (y>=999){
			// After 999 or more collisions, " new" is appended to the base instead of a number.
			incrementalFile = fileWithoutNumber.concat(" new");
		}else{
			incrementalFile = fileWithoutNumber.concat(" ("+numberFile+")");
		}

		
	}
	else{
		// Names not ending in "(n)" get " (2)" without any check for an existing file.
		incrementalFile = filename.concat(" (2)");
	}
	return incrementalFile;
	}

}
