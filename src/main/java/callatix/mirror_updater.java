/*
 * Runnable that lets a thread run one mirroring operation on a session object, chosen by the type
 * string. The MirrorManager constructors suit "do_virtual_refresh" and "do_local_update", and the
 * MirrorTools constructor suits "do_mirror_now_args" with its directory list and flags. run
 * dispatches once and returns. An unmatched type does nothing, and any exception from the call is
 * dropped.
 */
package callatix;

import java.util.Vector;

class mirror_updater implements Runnable{

	 int sleep_interval = 5000;
	 /**
	  * Held as Object so one field serves both session classes; run casts it back by type, and a
	  * mismatched pair throws ClassCastException, which the empty catch absorbs.
	  */
	 Object calling_session = null;
	 public boolean time_to_die = false;
	 public String type = "";
	 public Vector dir_list2 = null;
	 public boolean delete_files = false;
	 public boolean create_dirs = false;
	 public boolean upload = false;
	 
	 public mirror_updater(String type, MirrorManager calling_session, int sleep_interval){
		 this.type = type;
		 this.calling_session = calling_session;
		 this.sleep_interval = sleep_interval;
	 }
	 
	 public mirror_updater(String type, MirrorManager calling_session, int sleep_interval, Vector dir_list2, boolean delete_files, boolean create_dirs, boolean upload){
		 this.type = type;
		 this.dir_list2 = dir_list2;
		 this.delete_files = delete_files;
		 this.create_dirs = create_dirs;
		 this.upload = upload;
		 this.calling_session = calling_session;
		 this.sleep_interval = sleep_interval;
	 }
	 
	 public mirror_updater(String type, MirrorTools calling_session, int sleep_interval, Vector dir_list2, boolean delete_files, boolean create_dirs, boolean upload){
		 this.type = type;
		 this.dir_list2 = dir_list2;
		 this.delete_files = delete_files;
		 this.create_dirs = create_dirs;
		 this.upload = upload;
		 this.calling_session = calling_session;
		 this.sleep_interval = sleep_interval;
	 }
	 
	 public void run(){
		 try{
			if(type.equals("do_virtual_refresh"))
				((MirrorManager)calling_session).do_virtual_refresh();
			else if(type.equals("do_local_update"))
				((MirrorManager)calling_session).do_local_update();
			else if(type.equals("do_mirror_now_args"))
				((MirrorTools)calling_session).do_mirror_now_args(dir_list2, delete_files, create_dirs, upload);
		 }catch(Exception e){
		 }
			
	 }
}
