/*
 * Turns a loan summary into the figures shown for a player's loans, and computes loan and
 * installment amounts from decimal strings with BigDecimal. getLoanSituation copies each loan,
 * counts its deferred debits and reports the paid share as a percentage.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.Gdx;
import com.galdarix.kob.model.DeferredDebits;
import com.galdarix.kob.model.Loan;
import com.galdarix.kob.model.LoanSummary;
import com.galdarix.kob.model.internal.loan.LoanSituation;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

public class LoanService {

	public static LoanSituation getLoanSituation(LoanSummary ls) {
		BigDecimal totalDebts = BigDecimal.ZERO;
		BigDecimal totalCredits = BigDecimal.ZERO;
		
		int deferredDebitsCounter = 0;
		int loanCounter = 0;
		int ldaCounter = 0;
		int ldaCounterPayed = 0;
		
		LoanSummary loanSummary = new LoanSummary();
		List<Loan> loans = new ArrayList<Loan>();
		// totalDebts sums each loan's value and totalCredits each remaining amount. loanSummary
		// gets its loan list only inside this loop, so with no loans it stays as newly
		// constructed.
		for (Loan loan : ls.getLoanList()) {
			totalDebts = totalDebts.add(new BigDecimal(loan.getValue()));
			totalCredits = totalCredits.add(new BigDecimal(loan.getRemaining()));
			deferredDebitsCounter += loan.getDeferredDebits().size();
			Gdx.app.log("LoanService", "getDeferredDebits idLoan " + loan.getIdLoan());
			Gdx.app.log("LoanService", "getDeferredDebits size " + loan.getDeferredDebits().size());
			
			Loan temp = new Loan();
			temp.setIdLoan(loan.getIdLoan());
			temp.setIdServer(loan.getIdServer());
			temp.setIdUserDebtor(loan.getIdUserDebtor());
			temp.setIdUserCreditor(loan.getIdUserCreditor());
			temp.setValue(loan.getValue());
			temp.setInterests(loan.getInterests());
			temp.setInterestsRate(loan.getInterestsRate());
			temp.setRemaining(loan.getRemaining());
			temp.setLoanType(loan.getLoanType());
			temp.setDateTimeSet(loan.getDateTimeSet());
			temp.setDateTimeExpire(loan.getDateTimeExpire());
			temp.setState(loan.getState());
			List<DeferredDebits> defDebist = new ArrayList<DeferredDebits>();
			// A deferred debit in state 1 counts as paid and is left out of the copy; the others
			// are kept, and each one counts toward ldaCounter.
			for (DeferredDebits loanDefDeb : loan.getDeferredDebits()) {
				if(loanDefDeb.getState() == 1) {
					ldaCounterPayed++;
				} else {
					defDebist.add(loanDefDeb);
				}
				
				ldaCounter++;
			}
			temp.setDeferredDebits(defDebist);
			
			loans.add(temp);
			
			loanSummary.setLoanList(loans);
			
			loanCounter++;
		}
		
		// Integer percentage rounded down: 3 paid of 8 gives 300 / 8 = 37; with no deferred debits
		// it is 0 rather than a division by zero.
		int ldAbilityProgress = (ldaCounter > 0 ? ((ldaCounterPayed * 100) / ldaCounter) : 0);
		
		LoanSituation loanSituation = new LoanSituation(String.valueOf(totalDebts),
														String.valueOf(totalCredits),
				 										deferredDebitsCounter,
				 										loanCounter,
				 										ldAbilityProgress,
				 										ls.getLoansAvailable().getLoanMaxAmount(),
				 										ls.getLoansAvailable().getInterestRate(),
				 										ls.getLoansAvailable().getLoansAvailable(),
				 										loanSummary
				 										);
		
		return loanSituation;
	}
	
	public static String getInstallmentValue(String value, int installmentNumber, String incrementRate) {
		BigDecimal xValue = new BigDecimal(value);
		BigDecimal s = new BigDecimal(String.valueOf(installmentNumber));
		
		// Raises the value by its rate: "1000" at "0.1" becomes 1000 + 100.0 = 1100.0.
		BigDecimal xValueIncreased = xValue.add(xValue.multiply(new BigDecimal(incrementRate)));
		
		// Division keeps exact quotients as they are and rounds a non-terminating quotient such as
		// 1100 / 3 to 34 significant digits. installmentNumber 0 throws ArithmeticException. Example: "1000", 4, "0.1"
		// gives 1100.0 / 4 = "275.0".
		BigDecimal result = xValueIncreased.divide(s, MathContext.DECIMAL128);
		return String.valueOf(result);
	}
	
	/**
	 * Same increase as getInstallmentValue without the split: "500" at "0.2" gives 600.0. A string
	 * that is not a decimal number throws NumberFormatException.
	 */
	public static String getLoanValue(String value, String incrementRate) {
		BigDecimal xValue = new BigDecimal(value);
		
		BigDecimal result = xValue.add(xValue.multiply(new BigDecimal(incrementRate)));
		return String.valueOf(result);
	}
}
