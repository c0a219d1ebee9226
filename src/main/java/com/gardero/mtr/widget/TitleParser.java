package com.gardero.mtr.widget;

import com.gardero.mtr.core.PaymentManager;

//Class Used to parse Title string of format [t]TitleString[t] SubtitleString
public class TitleParser {
	public String title = ""; 
	public String text = "";

	
	/**
	 * "[t]Pay[t] Now" gives title "Pay" and text " Now". Without a leading [t], the whole string
	 * is the text. A missing closing [t] throws, leaving the full string as text and title empty.
	 */
	public TitleParser(String formattedString)
	{
		try
		{
			String inputTitle = formattedString.trim();
			// replace [n] with a line break, [c] with :, [s] with / and GLOMTNAME with the app name
			inputTitle = inputTitle.replace("[n]", "\n");
			inputTitle = inputTitle.replace("[c]", ":");
			inputTitle = inputTitle.replace("[s]", "/");
			inputTitle = inputTitle.replace("GLOMTNAME", PaymentManager.appName);
		
			// Empty or blank input leaves both fields empty, with no app-name fallback.
			if (inputTitle.length() == 0)
			{
				return;
			}
			
			text = inputTitle;
			
			// Parse Title String
			if (inputTitle.startsWith("[t]"))
			{
				inputTitle = inputTitle.substring(3);
				title = inputTitle.substring(0, inputTitle.indexOf("[t]"));
				text = inputTitle.substring(inputTitle.indexOf("[t]") + 3);
			}
			
			if (title.length() == 0)
			{
				title = PaymentManager.appName;
			}
		}
		catch (Exception e)
		{
		}
	}		
}
