/*
 * A plain holder for an id, a safePrimes string and a boolean p, which ThresholdEntityDao fills
 * through the constructor and setters when it reads rows and reads from when it writes them.
 */
package com.jaltenia.library.greendao.entities;

public class ThresholdEntity {
	private static final long serialVersionUID = 1L;
	
	private Long id;
	private String safePrimes;
	private boolean p;
	public ThresholdEntity(Long id, String safePrimes, boolean p) {
		super();
		this.id = id;
		this.safePrimes = safePrimes;
		this.p = p;
	}

	public Long getId() {
		return id;
	}

	public boolean getP() {
		return p;
	}


	public String getSafePrimes() {
		return safePrimes;
	}


	public void setId(Long id) {
		this.id = id;
	}


	public void setP(boolean p) {
		this.p = p;
	}

	public void setSafePrimes(String safePrimes) {
		this.safePrimes = safePrimes;
	}
	
	/**
	 * Leaves id and safePrimes null and p false until set.
	 */
	public ThresholdEntity(){
		
	}
}
