/*
 * Delegates database cleaning to a ResetDAO created with each instance.
 */
package com.zenvetro.teraquitaine.alert.businesses;

import com.zenvetro.teraquitaine.alert.dao.ResetDAO;

public class ResetBusiness {
	
	private ResetDAO resetDAO;
	
	public ResetBusiness(){
		this.resetDAO = new ResetDAO();
	}
	
	public void cleanDatabase(){
		resetDAO.cleanDatabase();
	}

}
