/*
 * Turns XML responses for config, update, login and tariff requests into app objects and reports
 * each outcome to an ApiParser listener under a fixed request id: 101 config, 102 update, 103
 * login, 105 tariffs. Each method treats any response containing the text "<error" as a failure
 * and calls onHandleError with its id. Otherwise it parses the text with XmlMGParser and calls
 * onHandleData. The listener may be null; results are still parsed, and for config still cached,
 * but nothing is reported.
 */
package com.orange.orangearmenia.parser;

import android.content.Context;

import com.orange.orangearmenia.models.AppUpdate;
import com.orange.orangearmenia.models.TariffPlans;
import com.orange.orangearmenia.parser.models.LoginItem;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.ConfigKeeper;
import com.orange.orangearmenia.utils.MGFileCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AuthParser {

	private Context context;
	/**
	 * Public and reassignable; every callback site checks it for null first.
	 */
	public ApiParser apiParser;

	public AuthParser(Context context, ApiParser apiParser) {
		this.context = context;
		this.apiParser = apiParser;
	}

	/**
	 * content must be non-null because contains is called on it directly. The English and Armenian
	 * news templates are cached under separate file keys, and the whole config is then stored
	 * through ConfigKeeper before the listener is told. A listener called with 101 can therefore
	 * read the stored config at once.
	 */
	public void parsConfig(String content) {
		if (!content.contains("<error")) {
			HashMap<String, ArrayList<String>> homeMenuItem = new HashMap<String, ArrayList<String>>();
			XmlMGParser parser = new XmlMGParser(content);
			String newsPageEn = parser.optChild("page_templates")
					.optChild("news_page_android_en").content();
			MGFileCache.saveObjectToFile(context, newsPageEn,
					"mg_news_template_en");

			String newsPageHy = parser.optChild("page_templates")
					.optChild("news_page_android_hy").content();
			MGFileCache.saveObjectToFile(context, newsPageHy,
					"mg_news_template_hy");
			ConfigKeeper keeper = ConfigKeeper.getInstance();
			keeper.writeToInternalStorage(context, content);

			if (apiParser!=null){
				// The data object is an empty placeholder, so listeners should act on the id
				// alone.
				apiParser.onHandleData(101, new Object());
			}

		} else {
			if (apiParser != null) {
				apiParser.onHandleError(101);
			}
		}

	}

	public void parseUpdate(String content) {
		if (content.contains("<error")) {
			if (apiParser != null) {
				apiParser.onHandleError(102);
			}
		} else {
			// Stays null when the update element has no content, and that null is still delivered
			// as success. Listeners must read null as "no update".
			AppUpdate appUpdate = null;
			XmlMGParser parser = new XmlMGParser(content);
			if (parser.optChild("update").content() != null) {
				appUpdate = new AppUpdate();
				appUpdate.setForce_update(parser.optChild("update").optInteger("force_update"));
				appUpdate.setUrl(parser.optChild("update").optString("url"));
				appUpdate.setUpdate(parser.optChild("update").content());
			}

			if (apiParser != null) {
				apiParser.onHandleData(102,
						appUpdate);
			}
		}
	}

	/**
	 * Builds a LoginItem from the ok element and an optional premier element. The item is
	 * delivered even when ok is absent, in which case none of its fields are filled from ok.
	 */
	public void parseLogin(String content) {
		if (content.contains("<error")) {
			if (apiParser != null) {
				apiParser.onHandleError(103);
			}
		} else {
			XmlMGParser parser = new XmlMGParser(content);
			LoginItem item = new LoginItem();
			if (parser.optChild("ok").content() != null) {
				XmlMGParser okParser = parser.optChild("ok");

				// A current_tp_type of 0 is treated the same as absent and left unset.
				if (okParser.optInteger("current_tp_type") != 0) {
					item.setCurrentTpType(okParser
							.optInteger("current_tp_type"));
				}
				if (okParser.optString("current_tp_name") != null) {
					item.setCurrentTpName(okParser
							.optString("current_tp_name"));
				}

				// Presence is tested with optString, but the value is stored with optInteger.
				if (okParser.optString("current_tp_id") != null) {
					item.setCurrentTpId(okParser.optInteger("current_tp_id"));
				}

				if (okParser.optString("common_internet_service") != null) {
					item.setCommonInternetService(okParser
							.optString("common_internet_service"));
				}

				if (okParser.optString("mtt") != null) {
					item.setMttStatus(okParser.optString("mtt"));
				}

				if (okParser.optString("has_int_minutes") != null) {
					item.setHasIntMinutes(okParser
							.optString("has_int_minutes"));
				}

			}


			// Any exception in the premier block is discarded, so the login result is still
			// delivered with whatever was set before the failure.
			try {
				if (parser.optChild("premier").content() != null) {
					XmlMGParser premierParser = parser.optChild("premier");

					String cardNumber = premierParser.optString("card_number");
					String type = premierParser.optString("type");
					String holderName = premierParser
							.optString("cardholder_name");
					String expireDate = premierParser
							.optString("cardexpire_date");

					item.setPremierCardNumber(cardNumber);
					item.setPremierType(type);
					item.setPremierHolderName(holderName);
					item.setPremierExpireDate(expireDate);
					item.setPremier(true);
					// This cached flag is only ever set to true here; no path in this class clears
					// it.
					PrefsCacheManager.getInstance().putInCashe("premier_is_has",true);
				} else {
					item.setPremier(false);
				}
			} catch (Exception e) {
			}

			if (apiParser != null) {
				apiParser.onHandleData(103, item);
			}
		}
	}

	/**
	 * Collects plans from four groups in a fixed order: postpaid, prepaid, prepaid_internet,
	 * postpaid_internet. Each plan carries its group's title, its own id, title and url, and a
	 * type string naming the group. For example, two postpaid plans and one prepaid plan give a
	 * list of three, with the postpaid plans first.
	 */
	public void parseGetTarifs(String content) {
		ArrayList<TariffPlans> list = new ArrayList<TariffPlans>();
		if (content.contains("<error")) {
			if (apiParser != null) {
				apiParser.onHandleError(105);
			}
		} else {
			XmlMGParser parser = new XmlMGParser(content);

			List<XmlMGParser> list1 = parser.optChild("postpaid").children(
					"tariff_plan");
			for (XmlMGParser tariff_plan : list1) {
				TariffPlans plans = new TariffPlans();
				plans.setTitle(parser.child("postpaid").optString("title"));
				plans.setId(tariff_plan.optInteger("id"));
				plans.setTariff_plan_title(tariff_plan.optChild("title")
						.content());
				plans.setTariff_plan_url(tariff_plan.optChild("url").content());
				plans.setType("postpaid");
				list.add(plans);
			}

			List<XmlMGParser> list2 = parser.optChild("prepaid").children(
					"tariff_plan");
			for (XmlMGParser tariff_plan : list2) {
				TariffPlans plans = new TariffPlans();
				plans.setTitle(parser.optChild("prepaid").optString("title"));
				plans.setId(tariff_plan.optInteger("id"));
				plans.setTariff_plan_title(tariff_plan.optChild("title")
						.content());
				plans.setTariff_plan_url(tariff_plan.optChild("url").content());
				plans.setType("prepaid");
				list.add(plans);
			}

			List<XmlMGParser> list3 = parser.optChild("prepaid_internet")
					.children("tariff_plan");
			for (XmlMGParser tariff_plan : list3) {
				TariffPlans plans = new TariffPlans();
				plans.setTitle(parser.optChild("prepaid_internet").optString(
						"title"));
				plans.setId(tariff_plan.optInteger("id"));
				plans.setTariff_plan_title(tariff_plan.optChild("title")
						.content());
				plans.setTariff_plan_url(tariff_plan.optChild("url").content());
				plans.setType("prepaid_internet");
				list.add(plans);
			}

			List<XmlMGParser> list4 = parser.optChild("postpaid_internet")
					.children("tariff_plan");
			for (XmlMGParser tariff_plan : list4) {
				TariffPlans plans = new TariffPlans();
				plans.setTitle(parser.optChild("postpaid_internet").optString(
						"title"));
				plans.setId(tariff_plan.optInteger("id"));
				plans.setTariff_plan_title(tariff_plan.optChild("title")
						.content());
				plans.setTariff_plan_url(tariff_plan.optChild("url").content());
				plans.setType("postpaid_internet");
				list.add(plans);
			}

			// A response with no plans in any group is reported as error 105 rather than as an
			// empty list.
			if (apiParser != null && list.size()>0) {
				apiParser.onHandleData(105, list);
			} else if (apiParser != null) {
				apiParser.onHandleError(105);
			}
		}
	}
}
