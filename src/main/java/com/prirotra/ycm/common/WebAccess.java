/*
 * Picks a default entry from address, car and invoice lists. Each method returns the first item
 * whose default flag is true, falls back to the first item when none is flagged, and returns null
 * for a null or empty list.
 */
package com.prirotra.ycm.common;

import com.prirotra.ycm.common.webapi.AddressList;
import com.prirotra.ycm.common.webapi.CarList;
import com.prirotra.ycm.common.webapi.InvoiceList;

import java.util.Iterator;
import java.util.List;

public class WebAccess {
	
	public static AddressList.AddressListInfoResult.AddressInfo findDefaultAddressInfo(List<AddressList.AddressListInfoResult.AddressInfo> list){
		AddressList.AddressListInfoResult.AddressInfo addressInfo = null;
		// The size check keeps list.get(0) below from throwing on an empty list.
		if (list!=null && list.size()>0) {
			for (Iterator<AddressList.AddressListInfoResult.AddressInfo> iterator = list.iterator(); iterator.hasNext();) {
				AddressList.AddressListInfoResult.AddressInfo iteratorAddressInfo = iterator.next();
				// break keeps the first flagged address when several are flagged.
				if (iteratorAddressInfo.addr_default) {
					addressInfo = iteratorAddressInfo; 
					break;
				}
			}
			
			if (addressInfo == null) {
				addressInfo = list.get(0); 
			}
		}
		return addressInfo;
	}
	
	/**
	 * Same rule on car_default: [A, B(default), C(default)] returns B, and [A, B] with none
	 * flagged returns A.
	 */
	public static CarList.CarInfoResult.CarInfo getDefaultCar(List<CarList.CarInfoResult.CarInfo> list){
		CarList.CarInfoResult.CarInfo result = null;
		if (list!=null && list.size()>0) {
			for (Iterator<CarList.CarInfoResult.CarInfo> iterator = list.iterator(); iterator.hasNext();) {
				CarList.CarInfoResult.CarInfo carInfo = iterator.next();
				if (carInfo.car_default) {
					result = carInfo; 
					break;
				}
			}	
			if (result == null) {
				result = list.get(0); 
			}
		}
		return result;				
	}
	
	/**
	 * Same selection rule, keyed on invoice_default.
	 */
	public static InvoiceList.InvoiceListInfoResult.InvoiceInfo getDefaultInvoiceInfo(List<InvoiceList.InvoiceListInfoResult.InvoiceInfo> list){
		InvoiceList.InvoiceListInfoResult.InvoiceInfo invoiceInfo = null;
		if (list!=null && list.size()>0) {
			for (Iterator<InvoiceList.InvoiceListInfoResult.InvoiceInfo> iterator = list.iterator(); iterator.hasNext();) {
				InvoiceList.InvoiceListInfoResult.InvoiceInfo invoiceInfo2 = iterator.next();
				if (invoiceInfo2.invoice_default) {
					invoiceInfo = invoiceInfo2; 
					break;
				}
			}	
			if (invoiceInfo == null) {
				invoiceInfo = list.get(0); 
			}
		}
		return invoiceInfo;				
	}
}
