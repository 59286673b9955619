/*
 * Keeps a single, bounded in-memory history of Java runtime samples, numbered in arrival order.
 * Either addInfo overload ends in the one that stamps and appends a record. When the list reaches
 * the limit, every fourth entry is removed first, so older history gets sparser rather than being
 * cut off. main is a small demo that fills the history and prints it.
 */
package org.cyberix.ems.web.server.stat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.cyberix.ems.web.common.armadmin.JavaStatInfo;

public class JavaServerManager {

    private static JavaServerManager ourInstance = new JavaServerManager();

    private int MAX_INFO_SIZE = 50;
    /**
     * The capacity is only an initial size; a later setMaxInfoSize changes when thinning starts,
     * not this list.
     */
    private Collection<JavaStatInfo> infoList = new ArrayList<JavaStatInfo>(MAX_INFO_SIZE);
    private long number = 0;

    private JavaServerManager() {
    }

    public static JavaServerManager getInstance() {
        return ourInstance;
    }

    public static void main(String[] args) {
        JavaServerManager.getInstance().setMaxInfoSize(10);
        // With a limit of 10, this loop adds 9 entries, so the second add in the next loop is the
        // first to trigger thinning.
        for (int i = 0; i < JavaServerManager.getInstance().getMaxInfoSize()-1; i++) {
            JavaStatInfo javaInfo = new JavaStatInfo();
            javaInfo.setAllocatedMemory(i);
            javaInfo.setAvailableProcessors(i);
            javaInfo.setDate(new Date());
            javaInfo.setFreeMemory(i);
            javaInfo.setMaxMemory(i);
            JavaServerManager.getInstance().addInfo(javaInfo);
        }
        long l = 100;
        for (l = 100; l < 104; l++) {
            JavaServerManager.getInstance().addInfo(l, l, l, 2);
            System.out.println("---" + JavaServerManager.getInstance().getInfoList());
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void addInfo(long maxM, long totalM, long freeM, int process){
        JavaStatInfo javaInfo = new JavaStatInfo();
        // totalM is stored as the allocated memory.
        javaInfo.setAllocatedMemory(totalM);
        javaInfo.setAvailableProcessors(process);
        javaInfo.setDate(new Date());
        javaInfo.setFreeMemory(freeM);
        javaInfo.setMaxMemory(maxM);
        addInfo(javaInfo);
    }


    public void addInfo(JavaStatInfo info){
        // Example with limit 10 and 10 entries: positions 4 and 8 are dropped, leaving 8, and the
        // append makes 9.
        if(infoList.size() >= MAX_INFO_SIZE){
            // Thin out the history: drop every fourth entry.
            Collection<JavaStatInfo> list = new ArrayList<JavaStatInfo>(MAX_INFO_SIZE);
            int ic = 0;
            for (JavaStatInfo item : infoList) {
                ic++;
                int ik = ic % 4;
                if(ik != 0){
                    list.add(item);
                }
            }
            infoList = list;
            list = null;
        }
        // The counter keeps rising through thinning, so sequence numbers start at 1 and show gaps
        // once entries are dropped.
        number++;
        info.setNumber(number);
        infoList.add(info);
    }

    public int getMaxInfoSize() {
        return MAX_INFO_SIZE;
    }

    public void setMaxInfoSize(int size) {
        this.MAX_INFO_SIZE = size;
    }

    public Collection<JavaStatInfo> getInfoList() {
        // Thinning replaces this collection, so a reference returned earlier stops seeing new
        // entries.
        return infoList;
    }

    public Integer getInfoSize() {
        return getInfoList().size();
    }
}
