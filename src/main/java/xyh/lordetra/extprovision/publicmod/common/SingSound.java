/*
 * Holds two key strings, set and read back unchanged through paired setters and getters; both
 * start null.
 */
package xyh.lordetra.extprovision.publicmod.common;

public class SingSound {
	
	private String SSAK;
	private String secretKey;
	
	public SingSound(){
		super();
	}
	
	public void setSSAK(String ssak){
		SSAK = ssak;
	}
	
	public void setSSSK(String sk){
		secretKey = sk;
	}
	
	public String getSSAK(){
		return SSAK;
	}
	
	public String getSSSK(){
		return secretKey;
	}

}
