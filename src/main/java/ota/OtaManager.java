package ota;

public abstract class OtaManager {
	
	/****start and stop ota function*******/
	
	public abstract int startOta(int startCurrentFrequency, int endtartCurrentFrequency, 
			  int defaultFrequency, int defaultQAM, int defaultSymbolRate);
	/**
	 * Stops the search begun by startOta. File downloads have their own start and stop pair.
	 */
	public abstract int stopOta();
       /*******download ota file function***********/
	
	public abstract int startDownloadFile(String filename);
	public abstract int stopDownloadFile();
	

}
