/*
 * Screen that shows the details of a pending eSign request and collects the Aadhaar number and
 * consent before the signing step. onCreate requires the API_PARAMS, ASP_TXN and AUTH_MODE extras.
 * It shows the ts, aspId and txn values obtained from the request XML through v1.n, and it
 * attaches the submit, cancel and text-watch listeners. Results reach this screen through
 * onActivityResult under request code 1 and are passed to the caller unchanged. Each exit,
 * including back press and missing data, ends with setResult(-1, ...) and a bundle whose ERROR
 * flag tells the caller which XML key to read.
 */
package com.torletec.dbsekycapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.datastore.preferences.protobuf.v1;

import com.torletec.webclient.EsignParams;
import com.google.android.material.textfield.TextInputEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class BiometricActivity extends AppCompatActivity {
    /**
     * Must be present whenever the launching intent carries extras, because onCreate reads its
     * xmlData with no other check.
     */
    public EsignParams apiParams;
    /**
     * Goes into the txn attribute of every error XML this screen builds. If ASP_TXN was absent it
     * stays null, and StringBuilder then writes the text "null".
     */
    public String aspTxnId;
    public String authMode;
    public Spinner consentSpinner;
    public TextView errorView;
    public TextView aspIdView;
    public TextView dateTimeView;
    public TextView transactionIdView;
    public TextInputEditText aadhaarInput;
    public String consentText;
    public CheckBox consentCheckBox;
    /**
     * Holds the single consent entry added in onCreate: the authorizing sentence followed by the
     * three clauses.
     */
    public final ArrayList consentList = new ArrayList();
    public CardView proceedButton;

    public BiometricActivity() {
        new Handler();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent attachedData) {
        super.onActivityResult(requestCode, resultCode, attachedData);
        // Only request code 1 is handled; any other code leaves the activity open with no result
        // set.
        if (requestCode == 1) {
            if (attachedData != null) {
                Bundle bundle;
                // The ERROR flag chooses the key: ESIGN_ERROR_XML is copied when it is true,
                // ESIGN_RESPONSE_XML when it is false or missing. Both cases report result code -1
                // (RESULT_OK), so the caller has to read the flag.
                if (attachedData.getBooleanExtra("ERROR", false)) {
                    String errorXml = attachedData.getStringExtra("ESIGN_ERROR_XML");
                    bundle = new Bundle();
                    bundle.putBoolean("ERROR", true);
                    bundle.putString("ESIGN_ERROR_XML", errorXml);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtras(bundle);
                    this.setResult(-1, resultIntent);
                    this.finish();
                } else {
                    bundle = new Bundle();
                    bundle.putBoolean("ERROR", false);
                    bundle.putSerializable("ESIGN_RESPONSE_XML", attachedData.getStringExtra("ESIGN_RESPONSE_XML"));
                    Intent resultIntent = new Intent();
                    resultIntent.putExtras(bundle);
                    this.setResult(-1, resultIntent);
                    this.finish();
                }
            } else {
                // A null data intent is turned into a new error XML with errCode "Error-" rather
                // than forwarded.
                this.finishWithError(this.aspTxnId, "Error-", "Null Data");
            }
        }

    }

    /**
     * Produces, for example, <EsignResp status="0" ts="…" txn="T1" resCode="<new UUID>"
     * errCode="E998" errMsg="Cancel"></EsignResp>, puts it under ESIGN_ERROR_XML with ERROR true,
     * and finishes with RESULT_OK.
     */
    public final void finishWithError(String txnId, String errCode, String errMsg) {
        // No locale or zone is given, so the timestamp uses the device defaults and carries no
        // offset.
        SimpleDateFormat list1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // A fresh random UUID on each call fills resCode.
        String esinxSubErrXml = UUID.randomUUID().toString();
        StringBuilder esignErrXml = new StringBuilder();
        esignErrXml = esignErrXml.append("<EsignResp status=\"0\" ts=\"").append(list1.format(new Date())).append("\" txn=\"").append(txnId).append("\" resCode=\"");
        Intent intent = new Intent();
        esignErrXml.append(esinxSubErrXml).append("\" errCode=\"").append(errCode).append("\" errMsg=\"");
        esignErrXml = esignErrXml.append(errMsg).append("\"></EsignResp>");
        Bundle bundle = new Bundle();
        bundle.putBoolean("ERROR", true);
        bundle.putString("ESIGN_ERROR_XML", esignErrXml.toString());
        intent.putExtras(bundle);
        this.setResult(-1, intent);
        this.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ekyc_dbs);
        Bundle bundle = this.getIntent().getExtras();
        // With no extras at all, setup is skipped and the screen ends with the E014 error further
        // down.
        if (bundle != null) {
            if (bundle.containsKey("API_PARAMS")) {
                this.apiParams = (EsignParams) bundle.getSerializable("API_PARAMS");
            }

            if (bundle.containsKey("ASP_TXN")) {
                this.aspTxnId = bundle.getString("ASP_TXN");
            }

            if (bundle.containsKey("AUTH_MODE")) {
                this.authMode = bundle.getString("AUTH_MODE");
            }
            this.consentSpinner = (Spinner) this.findViewById(R.id.sp_consent);
            this.errorView = (TextView) this.findViewById(R.id.error);
            this.aspIdView = (TextView) this.findViewById(R.id.aspId);
            this.dateTimeView = (TextView) this.findViewById(R.id.dateTime);
            this.transactionIdView = (TextView) this.findViewById(R.id.transcId);
            this.aadhaarInput = (TextInputEditText) this.findViewById(R.id.etEkycAadhaarNo);
            this.consentCheckBox = (CheckBox) this.findViewById(R.id.ch_consent);
            CheckBox consentBox = (CheckBox) this.findViewById(R.id.ch_consent);
            this.proceedButton = (CardView) this.findViewById(R.id.btnProceed);
            this.proceedButton.setCardBackgroundColor(this.getResources().getColor(R.color.colorBlue));
            // The proceed card starts disabled and unclickable; onCreate sets the same state again
            // after setup and never enables it.
            this.proceedButton.setClickable(false);
            this.proceedButton.setEnabled(false);
            TextView buttonText = (TextView) this.findViewById(R.id.tvBtnText);
            // -1 is the ARGB int 0xFFFFFFFF, white text on the blue card.
            buttonText.setTextColor(-1);

            // The ts value must match yyyy-MM-dd'T'HH:mm:ss to be shown as day, short month, year
            // and 24-hour time. A ParseException shows "Invalid Timestamp" and does not end the
            // screen.
            String timestamp = v1.n(this.apiParams.xmlData, "ts");
            SimpleDateFormat cal = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault());
            String formattedTimestamp;
            try {
                Date parsedDate = cal.parse(timestamp);
                formattedTimestamp = displayFormat.format(parsedDate);
            } catch (ParseException e) {
                e.printStackTrace();
                formattedTimestamp = "Invalid Timestamp";
            }
            String aspId = v1.n(this.apiParams.xmlData, "aspId");
            String txnId = v1.n(this.apiParams.xmlData, "txn");
            this.aspIdView.setText(aspId);
            this.transactionIdView.setText(txnId);
            this.dateTimeView.setText(formattedTimestamp);
            // Set click listener for proceed button
            this.proceedButton.setOnClickListener(new AadhaarSubmitListener(this));
            this.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
            this.aadhaarInput.addTextChangedListener(new AadhaarTextWatcher(this));
            // consentText holds the three numbered clauses alone. The + joins add no space between
            // clauses, so each one runs straight into the next number.
            this.consentText = "1. Use my Aadhaar / Virtual ID details (as applicable) for the purpose of eSign of documents requested using STS eSign to authenticate my identity through the Aadhaar based e-KYC services of UIDAI." +
                    "2. Authenticate my Aadhaar / Virtual ID through OTP or Biometric for authenticating my identity through the Aadhaar Authentication system for obtaining my e-KYC through Aadhaar based e-KYC services of UIDAI and use my Photo and Demographic details (Name, Gender, Date of Birth and Address) for the purpose of eSign of documents requested using STS eSign." +
                    "3. I understand that Security and confidentiality of personal identity data provided, for the purpose of Aadhaar based authentication is ensured by STS and the data will be stored by STS till such time as mentioned in guidelines from UIDAI from time to time.";
            this.consentList.add(" I hereby authorize Sample Trust Services Company (STS) to 1. Use my Aadhaar / Virtual ID details (as applicable) for the purpose of eSign of documents requested using STS eSign to authenticate my identity through the Aadhaar based e-KYC services of UIDAI." +
                    "2. Authenticate my Aadhaar / Virtual ID through OTP or Biometric for authenticating my identity through the Aadhaar Authentication system for obtaining my e-KYC through Aadhaar based e-KYC services of UIDAI and use my Photo and Demographic details (Name, Gender, Date of Birth and Address) for the purpose of eSign of documents requested using STS eSign." +
                    "3. I understand that Security and confidentiality of personal identity data provided, for the purpose of Aadhaar based authentication is ensured by STS and the data will be stored by STS till such time as mentioned in guidelines from UIDAI from time to time.");
            // English is the only option, so selection 0 is the only possible choice.
            String[] languages = {"English"};
            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, languages);
            this.consentSpinner.setAdapter(adapter);
            this.consentSpinner.setSelection(0);
            this.proceedButton.setEnabled(false);
            this.proceedButton.setClickable(false);
            return;
        }
        this.finishWithError(this.aspTxnId, "E014", "Null Data");
    }

    @Override
    public final void onBackPressed() {
        // Back press reports E998 "Cancel" through an error XML instead of closing without a
        // result.
        finishWithError(this.aspTxnId, "E998", "Cancel");
    }


}
