/*
 * Shows an ad banner and a page viewer for the pages listed per topic in myData.imgs. Formats 1
 * and 2 open on a topic list, and picking a row sets mTopicIndex and mPageNum and swaps the list
 * for the viewer built by showTopic. Every navigation button changes those two indexes and then
 * calls loadPDF. loadPDF shows the page's asset HTML, first downloading its image to /sdcard on a
 * worker thread when no copy is there. Worker threads report back through a Handler with 0 for
 * success and -1 for failure, and in cacheAll also with a positive running count.
 */
package com.prirotro.apdfnhfsf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class apdf extends Activity {
	/**
	 * When false, pages load straight from assets, with no download check and no Download All row
	 * in the list.
	 */
	boolean use_pdfs = true;
	int mFormat = 1; /* 1 - next / prev buttons, 2 - back button, 3 - left/right keys for tens (20, 30, 40, etc), */
	                 /* 4 - left/right by page, next/previous by topic */
	ScrollView mPlayList;
	
	int mPageCnt = 3;
	/**
	 * Index of the current topic in myData.imgs and myData.titles; mPageNum indexes that topic's
	 * page list, and every page change sets both before calling loadPDF.
	 */
	int mTopicIndex = 0;
	int mPageNum = 0;
	
	/**
	 * Written by each fileToDownload call, including calls from the cacheAll worker thread.
	 */
	String mImage;
	/**
	 * Created by showTopic; loadPDF dereferences it, so no page can load before showTopic has run.
	 */
	WebView webView;
	
	/**
	 * Stays null until a topic is first shown, so the list's row handler builds it once and
	 * afterwards only reloads the page and unhides it.
	 */
	RelativeLayout mShowTopic = null; 
	
    @Override 
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
	     AdSenseSpec adSenseSpec = new AdSenseSpec("ca-mb-app-pub-XXXXXXXXXXXXXXXX")              // 'Google AdSense ID' to identify the app
	     .setCompanyName("Sample Apps Inc.")     // Company name entered on AdSense account
	     .setAdType(AdSenseSpec.AdType.TEXT)  // Ad type
	     .setKeywords("fishing")                  // keywords
	     .setAdTestEnabled(false)                         // 'true' to enable test ads
	     .setAppName(getString(R.string.app_name));       // Application name
    		
        GoogleAdView adView = findViewById(R.id.adview);
	    adView.showAds(adSenseSpec);
 
     ViewGroup v = findViewById(R.id.mwindow);
         
	   if ((mFormat == 1) || (mFormat == 2)) { // formats 1 and 2 start with the play list
		   mPlayList = playList();
	       v.addView(mPlayList, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	   } else {
		   mShowTopic = showTopic();
		   v.addView(mShowTopic, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	   }
    }
    
    /**
     * Builds the topic list. With use_pdfs, row 0 is the Download All entry and topic rows start
     * at 1, so row 3 opens topic 2.
     */
    public ScrollView playList() {
    	ScrollView scrollPane = new ScrollView(this);
   	 RelativeLayout rl = new RelativeLayout(this);
   	 rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

   		myTable lTitles = new myTable(this, false) {
    		
    		public void onClick(int row) {
    			if (use_pdfs) {
    				if (row == 0) { // Download All
    					cacheAll();
    					return;
    				}
    				mTopicIndex = row - 1;
    			} else {
    		        mTopicIndex = row;
    			}
    		    // Each topic opens at its first page.
    		    mPageNum = 0;
	    		// The list is hidden, not removed, so the back button can show it again.
	    		mPlayList.setVisibility(View.GONE);
	    		// On the first visit the viewer is built, and showTopic already loads the current
	    		// page; later visits reuse it and must reload explicitly.
	    		if (mShowTopic == null) {
			   		 mShowTopic = showTopic();
			   		 ViewGroup v = findViewById(R.id.mwindow);
			         v.addView(mShowTopic, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	    		} else {
	    			loadPDF();
	    			mShowTopic.setVisibility(View.VISIBLE);
	    		}
    		}
    	};
    	
    	if (use_pdfs)
    		lTitles.addRow("Download All Content", true);
    	// titles ends with null, so the loop stops there and adds one row per topic.
    	for (int i=0; myData.titles[i] != null; i++) {
    		lTitles.addRow(myData.titles[i], true);
    	}
    	
   		rl.addView(lTitles.getLayout());
   		scrollPane.addView(rl);
    	return scrollPane;
    }
    
    /**
     * Shows an alert whose OK button only dismisses it; the Handlers call it on the thread they
     * were created on.
     */
    public void downloadError() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);

    	AlertDialog alertDialog = builder.create();
    	alertDialog.setTitle("Download failed");
    	alertDialog.setMessage("Error retrieving content");
    	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
    	  public void onClick(DialogInterface dialog, int which) {
     }});
    	alertDialog.show();
    }
    /**
     * Shows page mPageNum of topic mTopicIndex. Without use_pdfs, or when fileToDownload finds a
     * cached copy, the asset page loads at once; otherwise a placeholder page shows while a worker
     * thread downloads the file, and the Handler then loads the real page on 0 or shows the error
     * on -1.
     */
    public void loadPDF() {
    	// sz is final so the Handler and thread below can capture it; topic 2 page 1 gives 007,
    	// shown from nhsfr007.html in the assets.
    	final String sz = myData.imgs[mTopicIndex][mPageNum];
   		
    	if (use_pdfs == false) {
   			webView.loadUrl("file:///android_asset/"+myData.fprefix+sz+".html");
    		return;
    	}
    	
		final File f = fileToDownload(sz);
    	if (f == null) {
   			webView.loadUrl("file:///android_asset/"+myData.fprefix+sz+".html");
    		return;
    	}
    	
   	   	webView.loadUrl("file:///android_asset/downloading.html");
  
       // The Handler is bound to the thread that calls loadPDF, so when a UI callback calls
       // loadPDF, the webView update runs on the UI thread.
       final Handler handler = new Handler()
       {
           @Override
           public void handleMessage(Message msg)
           { 
       	   	if (msg.what == 0) {
       			webView.loadUrl("file:///android_asset/"+myData.fprefix+sz+".html");        		
       		} else if (msg.what == -1) {
       			downloadError();
       		}
           }
       };
       
   		
      new Thread()
      {
          public void run()
          {
            // Any exception from getFile, not only its own -1 return, is reported as -1.
            int rc;
              try
              {
              	rc = getFile(f);
              }
              catch (Exception e) 
              {
              	rc = -1;
              }
              
              // send message to main thread
              Message msg = new Message();
              msg.what = rc;
              handler.sendMessage(msg);
          }
      }.start();
    }
    
    /**
     * Downloads every page in myData.imgs that has no cached copy, under an indeterminate progress
     * dialog.
     */
    public void cacheAll() {
	   	Log.d("APDF", "cacheAll");

   	  final ProgressDialog myProgressDialog = ProgressDialog.show(this,
        "Please wait...", "Downloading content", true);
	  
   	  // Counts pages up to each null terminator; with the shipped data that is 11 topics of 3 plus
   	  // one of 4, so total_cnt is 37.
   	  int cnt = 0;
	  for (int x=0; myData.imgs[x] != null; x++) {
		   for (int y=0; myData.imgs[x][y] != null; y++) {
		       cnt++;
		   }  	   
	  }
	  final int total_cnt = cnt;
   		
      final Handler handler = new Handler()
      {
          @Override
          public void handleMessage(Message msg)
          {
        	  Log.d("APDF", "cacheAll: msg.what = "+Integer.toString(msg.what));
        	  // 0 and -1 end the run; any other value is a progress count, which starts at 1, so
        	  // it cannot clash with those codes.
        	  if (msg.what == 0) {
         			myProgressDialog.dismiss();
        	  } else if (msg.what == -1) {
         		myProgressDialog.dismiss();
        		  downloadError();
        	  } else {
     		      myProgressDialog.setMessage("Downloading "+Integer.toString(msg.what)+" of "+Integer.toString(total_cnt));
        	  }
          }
      };

      new Thread()
      {
              public void run()
              {
            	  int x, y;
            	  // rc starts at 0 so a run where every page is cached still ends with the success
            	  // message.
            	  int rc = 0;
            	  int dcnt = 0;
            	  
              try {
           		  // The rc test lets a failure stop both loops: the inner break leaves the topic
           		  // and this condition ends the outer loop.
           		  for (x=0; myData.imgs[x] != null && rc != -1; x++) {
           			  for (y=0; myData.imgs[x][y] != null; y++) {
           				  // The count is sent before the fetch, so the dialog reads Downloading 1
           				  // of 37 while the first page is being fetched.
           				  dcnt++;
           	              Message msg = new Message();
           	              msg.what = dcnt;
           	              handler.sendMessage(msg);
               
           				  // Cached pages are counted but not fetched.
           				  File f = fileToDownload(myData.imgs[x][y]);
           				  	if (f != null) {
           				  		rc = getFile(f);
           				  		if (rc == -1)
           				  			break;
           				  	}
           			  }
           		  }
              } catch (Exception e) {
               }
              // An exception ends the loops without changing rc, so this final message carries the
              // last result from getFile.
              Message msg = new Message();
              msg.what = rc;
              handler.sendMessage(msg);
       }
      }.start();
    }
    
    /**
     * Maps a page name to its file under /sdcard and returns it only if that file does not exist
     * yet; null means a cached copy is present. A name without a dot gets .png, so 007 becomes
     * /sdcard/nhsfr007.png, and a name with a dot keeps its own extension.
     */
    public File fileToDownload(String sz) {
    	Log.d("APDF", "SZ "+sz);
    	if (sz.indexOf('.') == -1)
    		mImage = myData.fprefix + sz +".png";
    	else {
    		mImage = myData.fprefix + sz;
    		Log.d("APDF-JPG", "SZ "+sz.substring(0, 3));
    	}
   	  String sd_path = "/sdcard/"+mImage; 	  
   	  Log.d("APDF", "IMG:"+sd_path);
   	  File f = new File(sd_path);
   	  if (f.exists()) {
	   	Log.d("APDF", "Loading cached version");
	   	f = null;
      }
   	  return(f);
    }
    
    /**
     * Streams the remote file of the same name into f in 2048-byte chunks. Returns 0 on success
     * and -1 when f can't be opened, the URL is malformed or an I/O error occurs.
     */
    public int getFile(File f) {
      FileOutputStream fs;
        try {
			// Opening the stream creates or truncates f, so each later failure path closes it and
			// deletes f.
			fs = new FileOutputStream(f);
		} catch (FileNotFoundException e2) {
		   	Log.d("APDF", "Error opening tmp file: "+e2.getMessage());			
		    return(-1);
        }

       Log.d("APDF", "Downloading: " + f.getName());
       
       URL url;
		try {
			// The remote path is the prefix folder plus the local name, for example
			// nhsfr/nhsfr007.png.
			url = new URL("http://www.content.example/"+ myData.fprefix +"/"+f.getName());
		} catch (MalformedURLException e1) {
		    try { fs.close(); } catch (IOException e) {}
		    f.delete();
		    return(-1);
		}
       
		InputStream is = null;
		try {
			int len1 = 0;
			byte[] buffer = new byte[2048];  
			is = url.openStream();

			// read returns -1 at end of stream, and each pass writes only the len1 bytes actually
			// read.
			while (-1 != (len1 = is.read(buffer, 0, 2048))) {
			   fs.write(buffer, 0, len1);
			   }
			is.close();
			fs.close();
		} catch (IOException e) {
		    try { fs.close(); } catch (IOException e3) {}
		    try { if (is != null) is.close(); } catch (IOException e3) {}
		    f.delete(); // no half-written page stays behind as if cached
		    return(-1);
		}
        Log.d("APDF", "Download complete");
	
		return(0);
    }
    
    /**
     * Builds the viewer: a row of 36-pixel image buttons chosen by mFormat above a WebView, and
     * then loads the current page. The buttons are placed by RelativeLayout rules that refer to
     * other buttons' ids (500 next, 501 previous, 502 back or left, 503 right), so an id must be
     * set before another button's rule reads it.
     */
    public RelativeLayout showTopic()
    {
   	 RelativeLayout rl = new RelativeLayout(this);
   	 rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
   		
   	 
   	 ImageButton bback = null;
   	 ImageButton bnext = null;
   	 ImageButton bprev = null;
   	 
   	 // Formats 1 and 2 get a back button that hides the viewer and shows the list again; the
   	 // indexes are kept until the next row pick resets them.
   	 if ((mFormat == 1) || (mFormat == 2)) {
   		bback = new ImageButton(this);
   		bback.setPadding(0, 0, 0, 0);
   		bback.setImageResource(R.drawable.orange_left);
   		bback.setScaleType(ScaleType.CENTER_INSIDE);
   		bback.setBackgroundColor(0x00000000);
   	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(36, 36);
   	    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

   	    bback.setLayoutParams(lp);
   	    bback.setOnClickListener(new Clicker() {
   	        public void onClick() {
	            Log.d("APDF", "click: back");
	            mShowTopic.setVisibility(View.GONE);
	    		mPlayList.setVisibility(View.VISIBLE);
   	        }
   	     });
   	    bback.setId(502);
		rl.addView(bback);
   	 }
   	 
   	// Format 3 jumps ten topics per press and keeps mPageNum. With the shipped 12 topics, right
   	// works only from topics 0 and 1, because index 12 is the null terminator.
   	if (mFormat == 3) {
   		ImageButton bleft = new ImageButton(this);
   		bleft.setPadding(0, 0, 0, 0);
   		bleft.setImageResource(R.drawable.orange_left);
   		bleft.setScaleType(ScaleType.CENTER_INSIDE);
   		bleft.setBackgroundColor(0x00000000);
   	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(36, 36);
   	    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

   	    bleft.setLayoutParams(lp);
   	    bleft.setOnClickListener(new Clicker() {
   	        public void onClick() {
	            Log.d("APDF", "click: left");
			    if (mTopicIndex > 9) {
				    mTopicIndex -= 10;
				    loadPDF();
			     }
   	        }
   	     });
   	    bleft.setId(502);
		rl.addView(bleft);
		
   		ImageButton bright = new ImageButton(this);
   		bright.setPadding(0, 0, 0, 0);
   		bright.setImageResource(R.drawable.orange_right);
   		bright.setScaleType(ScaleType.CENTER_INSIDE);
   		bright.setBackgroundColor(0x00000000);
   	    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(36, 36);
   	    lp1.addRule(RelativeLayout.RIGHT_OF, bleft.getId());
   	    bright.setLayoutParams(lp1);
   	    bright.setOnClickListener(new Clicker() {
   	        public void onClick() {
	            Log.d("APDF", "click: right");
			    if (((mTopicIndex + 10) < myData.imgs.length) && (myData.imgs[mTopicIndex + 10] != null)) {
				    mTopicIndex += 10;
				    loadPDF();
			     }
   	        }
   	     });
   	    bright.setId(503);
		rl.addView(bright);
   	}
      
   	
   	 // Formats 1, 3 and 4 get next and previous buttons. In format 1 they walk page by page across
   	 // topic boundaries; in the other formats they move whole topics and start at page 0.
   	 if ((mFormat == 1) || (mFormat == 3) || (mFormat == 4)) {
		bnext = new ImageButton(this);
		bnext.setPadding(0, 0, 0, 0);
		bnext.setImageResource(R.drawable.orange_down);
		bnext.setScaleType(ScaleType.CENTER_INSIDE);
		bnext.setBackgroundColor(0x00000000);
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(36, 36);
	    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    bnext.setLayoutParams(lp);
	    bnext.setId(500);
	
	    bnext.setOnClickListener(new Clicker() {
	        public void onClick() {
	            Log.d("APDF", "click: next");
	            if (mFormat == 1) {
				    // Page lists end with null, so a null next entry marks the last page; the null
				    // after the last topic stops any move past the end.
				    if (myData.imgs[mTopicIndex][mPageNum + 1] != null) {
				    	mPageNum++;
				       loadPDF();
				    } else if (myData.imgs[mTopicIndex + 1] != null) {
				       mTopicIndex++;
				       mPageNum = 0;
					   loadPDF();
					}
	            } else {
				    if (myData.imgs[mTopicIndex + 1] != null) {
					   mTopicIndex++;
					   mPageNum = 0;
					   loadPDF();
					 }
	            }
	        }
	     });
	
	    rl.addView(bnext);
	
		bprev = new ImageButton(this);
		bprev.setPadding(0, 0, 0, 0);
		bprev.setImageResource(R.drawable.orange_up);
		bprev.setScaleType(ScaleType.CENTER_INSIDE);
		bprev.setBackgroundColor(0x00000000);
	    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(36, 36);
	    lp1.addRule(RelativeLayout.LEFT_OF, bnext.getId());
	    bprev.setLayoutParams(lp1);
	    bprev.setId(501);
	
	    bprev.setOnClickListener(new Clicker() {
	        public void onClick() {
	            Log.d("APDF", "click: previous");
	            if (mFormat == 1) {
				    if (mPageNum > 0) {
					    mPageNum--;
					    loadPDF();
					 } else if (mTopicIndex > 0) {
					    mTopicIndex--;
					    mPageNum = 0;
					    // go to the last page of the previous topic
					    while (myData.imgs[mTopicIndex][mPageNum + 1] != null) {
					    	mPageNum++;
					    }
					    loadPDF();
				    }
	            } else {
				    if (mTopicIndex > 0) {
					    mTopicIndex -= 1;
					    mPageNum = 0;
					    loadPDF();
					 }
	            }
	        }
	     });
	
	    rl.addView(bprev);
   	}
   	
    // Format 4 adds left and right buttons that move one page within the current topic and never
    // cross into another topic.
    if (mFormat == 4) {
		ImageButton bright1 = new ImageButton(this);
		bright1.setPadding(0, 0, 0, 0);
		bright1.setImageResource(R.drawable.orange_right);
		bright1.setScaleType(ScaleType.CENTER_INSIDE);
		bright1.setBackgroundColor(0x00000000);
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(36, 36);
	    // Chained LEFT_OF rules give the order left, right, previous, next from left to right,
	    // with next pinned to the right edge.
	    lp.addRule(RelativeLayout.LEFT_OF, bprev.getId());
	    bright1.setLayoutParams(lp);
	
	    bright1.setOnClickListener(new Clicker() {
	        public void onClick() {
	            Log.d("APDF", "click: right");
			    if (myData.imgs[mTopicIndex][mPageNum + 1] != null) {
			    	mPageNum ++;
			       loadPDF();
			    }
	        }
	     });
	    bright1.setId(503);
	    rl.addView(bright1);

		ImageButton bleft1 = new ImageButton(this);
		bleft1.setPadding(0, 0, 0, 0);
		bleft1.setImageResource(R.drawable.orange_left);
		bleft1.setScaleType(ScaleType.CENTER_INSIDE);
		bleft1.setBackgroundColor(0x00000000);
	    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(36, 36);
	    lp1.addRule(RelativeLayout.LEFT_OF, bright1.getId());
	    bleft1.setLayoutParams(lp1);

	    bleft1.setOnClickListener(new Clicker() {
	        public void onClick() {
	            Log.d("APDF", "click: left");
	            if (mPageNum > 0) {
				    mPageNum --;
				    loadPDF();
				}
	        }
	     });
	    bleft1.setId(502);
	
	    rl.addView(bleft1);
    }
      
      
	 webView = new WebView(this) {
           public void onWindowFocusChanged(boolean hasWindowFocus) {
                   Log.d("APDF", "onWindowFocusChanged: " + hasWindowFocus);
           }           
};

      WebSettings webSettings = webView.getSettings();
      webSettings.setJavaScriptEnabled(true);
      webSettings.setBuiltInZoomControls(true);
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
      // The page sits under the button row: under back in formats 1 and 2, and under next
      // otherwise, since formats 3 and 4 both create next.
      if ((mFormat == 1) || (mFormat == 2))
          lp.addRule(RelativeLayout.BELOW, bback.getId());
      else
          lp.addRule(RelativeLayout.BELOW, bnext.getId());
      
      webView.setLayoutParams(lp);
      // webView is assigned above, so loadPDF can run before the layout is attached.
      loadPDF();
      
      rl.addView(webView);
      
      return rl;
    }

}
