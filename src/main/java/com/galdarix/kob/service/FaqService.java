/*
 * Builds FAQ entries whose two fields hold localisation keys of the form "faq<type>_<n>_q" and
 * "faq<type>_<n>_a", with a fixed count per dialog type, and returns the entries for one dialog
 * type.
 */
package com.galdarix.kob.service;

import com.galdarix.kob.assetManager.GameAssets.DIALOG_TYPE;
import com.galdarix.kob.model.Faq;

import java.util.ArrayList;
import java.util.List;

public class FaqService {

	private final String prefix;
	
	public FaqService() {
		this.prefix = "faq";
	}
	
	private String getIndex(DIALOG_TYPE dialogType) {
		return String.valueOf(dialogType.getValue());
	}
	
	public List<Faq> getFaq(DIALOG_TYPE dialogType) {
		List<Faq> faqs = prepareAll();
		
		List<Faq> faqs_section = new ArrayList<Faq>();
		
		String index = getIndex(dialogType);
		// The type number is read back from the text between the three-letter prefix and the first
		// underscore, so "faq12_3_q" yields "12". All entries are rebuilt on every call.
		for (int i = 0; i < faqs.size(); i++) {
			Faq faq = faqs.get(i);
			String answer = faq.getAnswer();
			String questionNumber = answer.substring(3, answer.indexOf("_"));
			if(questionNumber.equals(index)) {
				faqs_section.add(faqs.get(i));
			}
		}
		
		return faqs_section;
	}
	
	private List<Faq> prepareAll() {
		List<Faq> faqs = new ArrayList<Faq>();
		faqs.addAll(prepareType(DIALOG_TYPE.HQ.getValue(), 5));
		faqs.addAll(prepareType(DIALOG_TYPE.RESEARCH.getValue(), 6));
		faqs.addAll(prepareType(DIALOG_TYPE.TRADING_STRUCTURES.getValue(), 4));
		faqs.addAll(prepareType(DIALOG_TYPE.EVENTS.getValue(), 4));
		faqs.addAll(prepareType(DIALOG_TYPE.MINE.getValue(), 4));
		faqs.addAll(prepareType(DIALOG_TYPE.MARKET.getValue(), 9));
		faqs.addAll(prepareType(DIALOG_TYPE.BANK.getValue(), 5));
		faqs.addAll(prepareType(DIALOG_TYPE.STRUCTURE.getValue(), 4));
		faqs.addAll(prepareType(DIALOG_TYPE.SPEDIZIONI.getValue(), 7));
		faqs.addAll(prepareType(DIALOG_TYPE.INVENTORY.getValue(), 5));
		faqs.addAll(prepareType(DIALOG_TYPE.SPECIAL_FACTORY.getValue(), 5));
		return faqs;
	}
	
	/**
	 * Numbers entries from 1 to count inclusive, so count 4 gives items 1, 2, 3 and 4.
	 */
	private List<Faq> prepareType(int dialogType, int count) {
		List<Faq> faqs = new ArrayList<Faq>();
		for (int i = 1; i < count + 1; i++) {
			Faq faq = new Faq();
			faq.setAnswer(prefix + dialogType + "_" + i + "_q");
			faq.setQuestion(prefix + dialogType + "_" + i + "_a");
			faqs.add(faq);
		}
		
		return faqs;
	}
	
}
