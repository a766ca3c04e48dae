/*
 * Checked exception whose message names the requested operation; StepRef's force, signal and wait
 * methods throw it with their own method names.
 */
package edu.fenveza.cs.ljil.fsp;

public class UnimplementedFSPFeature extends Exception
{
        public UnimplementedFSPFeature(String message)
        {
                super(message);
        }
}
