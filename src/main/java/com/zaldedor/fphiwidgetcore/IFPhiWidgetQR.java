package com.zaldedor.fphiwidgetcore;

	/**
	 * The interface has to be implemented and configured through 
	 * the Widget Parameter <i>IFPhiWidgetQR_classname</i>
	 * to validate QR codes.
	 */
	
	public interface IFPhiWidgetQR{
	/**
	 * @param qrMessage Message that was found in the QR and needs validation
	 * @return true if message is correct/valid
	 */
	boolean isValidQR(String qrMessage) ;
	}
