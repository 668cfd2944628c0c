/*
 * Holds the static content table: topic titles and, per topic, the page names that apdf turns into
 * asset and image file names. Each array ends with null, and apdf's loops stop at that null.
 */
package com.prirotro.apdfnhfsf;

public class myData {

	public static String fprefix = "nhsfr";
	
	public static String[] titles = {
	"Introduction",	
	"Pages 2 - 4",	
	"Pages 5- 7",	
	"Pages 8 - 10",	
	"Pages 11 - 13",	
	"Pages 14 - 16",	
	"Pages 17 - 19",	
	"Pages 20 - 22",	
	"Pages 23 - 25",	
	"Pages 26 - 28",	
	"Pages 29 - 31",	
	"Pages 32 - 35",	
	null
	};

	/**
	 * Row i holds the pages of titles[i], in viewing order.
	 */
	public static String[][] imgs = {
		{
		"000",
		"001",
		"002",
		null
		},
		{
		"003",
		"004",
		"005",
		null
		},
		{
		"006",
		"007",
		"008",
		null
		},	
		{
		"009",
		"010",
		"011",
		null
		},	
		{
		"012",
		"013",
		"014",
		null
		},	
		{
		"015",
		"016",
		"017",
		null
		},	
		{
		"018",
		"019",
		"020",
		null
		},	
		{
		"021",
		"022",
		"023",
		null
		},	
		{
		"024",
		"025",
		"026",
		null
		},	
		{
		"027",
		"028",
		"029",
		null
		},	
		{
		"030",
		"031",
		"032",
		null
		},	
		{
		"033",
		"034",
		"035",
		"036",
		null
		},	
		null
	};
	
}
